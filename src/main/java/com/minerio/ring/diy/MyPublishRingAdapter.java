/*
 * Feeds a RecyclerView with the user's published DIY rings, or with a single empty-tip row when
 * there are none. Each ring row shows its name, duration, icon and review state. setDelete
 * switches a delete mode in which rings with CHECK_STATUS_NO can be ticked through each DiyRing's
 * select flag, and callers read the flags back via getRingList. Outside delete mode a row click
 * toggles preview playback through the static MusicPlayer. currentMusic and currentRingName
 * remember the playing ring and its name view, so the next click, stopMusic or the completion
 * callback can reset its play flag and colour.
 */
package com.minerio.ring.diy;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.RingHandler;
import com.minerio.ring.adapter.BaseRecyclerViewAdapter;
import com.minerio.ring.diy.util.MusicPlayer;
import com.app.videodiy.util.StringTool;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.DiyRing;
import com.minerio.ring.util.ValueUtil;
import com.minerio.ring.view.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我发布的铃声适配器
 */
@SuppressWarnings("unchecked")
public class MyPublishRingAdapter extends BaseRecyclerViewAdapter {
    /**
     * Backing list, replaced in place by setData; getRingList returns this same instance, so
     * selection flags set by clicks are visible to the caller.
     */
    private List<DiyRing> mMusicList = new ArrayList<>();
    private Context context;
    private RingHandler ringHandler;
    /**
     * When true, refused rings show a selection circle and row clicks toggle selection instead of
     * playing.
     */
    private boolean isDelete = false;
    /**
     * Ring last clicked for playback, set in the same click as currentRingName, so currentRingName
     * is non-null whenever this is.
     */
    private DiyRing currentMusic;
    TextView currentRingName;
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    @Override
    public void setData(List list) {
        // Clearing before adding makes this call replace the rows; the argument must not be null,
        // since ArrayList.addAll throws NullPointerException on null.
        if (!ValueUtil.ListEmpty(mMusicList)) {
            mMusicList.clear();
        }
        mMusicList.addAll(list);
        this.notifyDataSetChanged();
        notifyListDataSetChanged();
    }

    @Override
    public void setData(List list, boolean flag) {
        // Appends to the current rows without clearing; the flag argument is not read.
        mMusicList.addAll(list);
        this.notifyDataSetChanged();
        notifyListDataSetChanged();
    }


    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    public void setDelete() {
        // Leaves delete mode without calling notifyDataSetChanged, so rows already on screen keep
        // their circles until they are bound again.
        this.isDelete = false;
    }

    public MyPublishRingAdapter(Context context) {
        this.context = context;
        // The context must be an Activity because it is cast for RingHandler; any other Context
        // throws ClassCastException here.
        ringHandler = new RingHandler((Activity) context);
    }

    public List<DiyRing> getRingList(){
        return mMusicList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only when the list is empty, which gives the single empty-tip
        // row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diy_my_list_empty_tip, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.my_publish_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myHolder = (MyViewHolder) holder;
            final DiyRing music = mMusicList.get(position);
            // getRingPlayTime must hold a whole number as text; Long.parseLong throws
            // NumberFormatException on anything else, including null, and the bind fails.
            String musicTime = StringTool.formatTime(Long.parseLong(music.getRingPlayTime()));

            myHolder.tvRingTime.setText(musicTime);
            myHolder.tvRingName.setText(music.getRingName());

            Glide.with(context).load("").transform(new GlideRoundTransform(context, 90)).into(myHolder.ivRingIcon);
            Glide.with(context).load(music.getRingIcon()).transform(new GlideRoundTransform(context, 90)).into(myHolder.ivRingIcon);

            // Hidden first because a recycled holder may come from a refused row shown in delete
            // mode; only the CHECK_STATUS_NO branch shows it again.
            myHolder.ivSelect.setVisibility(View.GONE);

            // A status matching none of the three constants sets no icon or text, leaving whatever
            // a recycled holder showed before.
            if (music.getCheckStatus() == DiyRing.CHECK_STATUS_YES) {
                myHolder.ivPublishState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_ring_has_publish));
                myHolder.tvPublishState.setText(context.getText(R.string.has_publish));
            } else if (music.getCheckStatus() == DiyRing.CHECK_STATUS_WAIT) {
                myHolder.ivPublishState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_ring_not_publish));
                myHolder.tvPublishState.setText(context.getText(R.string.checking));
            } else if (music.getCheckStatus() == DiyRing.CHECK_STATUS_NO) {
                // Only refused rings can be picked for deletion, which matches the check in the
                // click handler.
                if (isDelete) {
                    myHolder.ivSelect.setVisibility(View.VISIBLE);
                    myHolder.ivSelect.setImageDrawable(context.getResources().getDrawable(
                            music.isSelect() ? R.drawable.icon_circle_right : R.drawable.icon_circle_empty));
                }
                myHolder.ivPublishState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_ring_refuse));
                myHolder.tvPublishState.setText(context.getText(R.string.not_publish));
            }


            // This is a reference comparison, so a name is red only for the very DiyRing instance
            // last clicked that is still flagged as playing; this keeps the highlight right when
            // rows are rebound after scrolling.
            if (currentMusic == music && music.isPlay()) {
                myHolder.tvRingName.setTextColor(context.getResources().getColor(R.color.diy_red));
            } else {
                myHolder.tvRingName.setTextColor(context.getResources().getColor(R.color.diy_black));
            }

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDelete) {
                        // In delete mode, clicks on published or pending rings do nothing.
                        if (music.getCheckStatus() != DiyRing.CHECK_STATUS_NO) {
                            return;
                        }
                        // Flips the select flag and redraws only this row's circle, without
                        // notifying the adapter.
                        if (music.isSelect()) {
                            mMusicList.get(position).setSelect(false);
                            myHolder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_empty));
                        } else {
                            mMusicList.get(position).setSelect(true);
                            myHolder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_right));
                        }
                    } else {
                        //播放音频
                        if (currentMusic != null && currentMusic != music) {
                            // Switching to another ring first clears the old ring's play flag and
                            // turns its remembered name view black.
                            currentMusic.setPlay(false);
                            currentRingName.setTextColor(context.getResources().getColor(R.color.diy_black));
                        }
                        currentMusic = music;
                        currentRingName = myHolder.tvRingName;
                        // A second click on the playing ring stops it and turns it black;
                        // otherwise the ring is flagged, turned red and started. Example: clicking
                        // A plays A, clicking B clears A and plays B, and clicking B again stops
                        // it.
                        if (music.isPlay()) {
                            music.setPlay(false);
                            MusicPlayer.stop();
                            myHolder.tvRingName.setTextColor(context.getResources().getColor(R.color.diy_black));
                        } else {
                            music.setPlay(true);
                            myHolder.tvRingName.setTextColor(context.getResources().getColor(R.color.diy_red));
                            //播放铃声
                            playMusic(music);
                        }
                    }
                }
            });
        }

    }

    public void stopMusic(){
        // Does nothing unless the remembered ring is flagged as playing; then it stops the player
        // and resets the ring's flag and name colour.
        if (currentMusic != null && currentMusic.isPlay()) {
            currentMusic.setPlay(false);
            MusicPlayer.stop();
            currentRingName.setTextColor(context.getResources().getColor(R.color.diy_black));
        }
    }

    private void notifyListDataSetChanged(){
        mDataSetObservable.notifyChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For an empty list every position reports type 0; together with getItemCount, size 0
        // gives one empty-tip row, and size 3 gives three rows of type 1.
        if (mMusicList.size() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, so that the empty tip is shown.
        if (mMusicList.size() == 0) {
            return 1;
        }
        return mMusicList.size();
    }

    @Override
    public void setAdapterItemClickListener(AdapterItemClickListener listener) {
        Log.i("awcn.ByteArrayPool", "setAdapterItemClickListener: ");
    }


    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot rather than the ring in it.
        return position;
    }

    /**
     * The fields are package-private so the ViewBinding class can assign them; ButterKnife.bind
     * fills them in the constructor.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvRingName)
        TextView tvRingName;
        @BindView(R.id.tvRingTime)
        TextView tvRingTime;
        @BindView(R.id.ivPublishState)
        ImageView ivPublishState;
        @BindView(R.id.tvPublishState)
        TextView tvPublishState;
        @BindView(R.id.iv_select)
        ImageView ivSelect;
        @BindView(R.id.iv_ring_icon)
        ImageView ivRingIcon;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class MyClick implements View.OnClickListener {
        int position;
        MyViewHolder holder;

        MyClick(int position, MyViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            view.getId();
        }
    }

    private void playMusic(final DiyRing item){
        // endProgress is the ring's play time times 1000, so a time of "30" gives 30000; parsing
        // fails the same way as in onBindViewHolder.
        MusicPlayer.endProgress = Long.parseLong(item.getRingPlayTime())*1000;
        MusicPlayer.play(context, item.getRingListenUrl(), 0,
                new MusicPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        // Works on currentMusic and currentRingName rather than item, and turns
                        // the name gray instead of the black used elsewhere.
                        currentMusic.setPlay(false);
                        currentRingName.setTextColor(context.getResources().getColor(R.color.diy_gray));
                    }

                    @Override
                    public void updateRange(float percent) {
                    }
                });
        // 启动播放进度任务
        MusicPlayer.handler.post(MusicPlayer.run);
    }

}
