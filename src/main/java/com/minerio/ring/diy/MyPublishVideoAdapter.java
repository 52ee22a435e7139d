/*
 * Feeds a RecyclerView with the user's published DIY videos, or with one empty-tip row when the
 * list is empty. Each video row shows its cover, its name and a review-state icon chosen from the
 * numeric check status. setDelete turns on a delete mode in which only status -1 rows show a
 * selection circle, and clicks toggle each DiyVideo's select flag, which callers read back through
 * getVideoList. Outside delete mode a click goes to the listener given to
 * setAdapterItemClickListener.
 */
package com.minerio.ring.diy;

import android.content.Context;
import android.database.DataSetObservable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.adapter.BaseRecyclerViewAdapter;
import com.minerio.ring.adapter.VideoListAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.DiyVideo;
import com.minerio.ring.util.ValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我发布的视频列表适配器
 */
@SuppressWarnings("unchecked")
public class MyPublishVideoAdapter extends BaseRecyclerViewAdapter {

    private List<DiyVideo> videoList = new ArrayList<>();
    private Context context;
    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private AdapterItemClickListener itemClickListener;
    private boolean isDelete;

    public MyPublishVideoAdapter(Context context){
        this.context = context;
    }

    @Override
    public void setData(List list) {
        // Replaces the rows in place; getVideoList returns this same list, so callers see the
        // selection changes made by clicks.
        if (!ValueUtil.ListEmpty(videoList)) {
            videoList.clear();
        }
        videoList.addAll(list);
        this.notifyDataSetChanged();
        notifyListDataSetChanged();
    }

    @Override
    public void setData(List list, boolean flag) {
        // Appends without clearing; the flag argument is not read.
        videoList.addAll(list);
        this.notifyDataSetChanged();
        notifyListDataSetChanged();
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    public void setDelete() {
        // Leaves delete mode without notifying the adapter, so visible rows keep their circles
        // until they are rebound.
        this.isDelete = false;
    }

    public List<DiyVideo> getVideoList() {
        return videoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 occurs only for an empty list, giving the empty-tip row.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.diy_my_list_empty_tip, parent, false);
            return new BaseRecyclerViewAdapter.EmptyViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_video, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof MyHolder) {
            final MyHolder myHolder = (MyHolder) holder;
            final DiyVideo video = videoList.get(position);

            Glide.with(context).load(video.getShowPic()).asBitmap().into(myHolder.iv_photo);
            int state = video.getCheckStatus();

            // Hidden first because the holder may be recycled from a selectable row.
            myHolder.ivSelect.setVisibility(View.GONE);
            // Status -1 is refused and is the only selectable state, 0 is under review and 1 is
            // published; any other value sets no state icon, leaving a recycled holder's old one.
            switch (state){
                case -1:
                    if (isDelete) {
                        myHolder.ivSelect.setVisibility(View.VISIBLE);
                        myHolder.ivSelect.setImageDrawable(context.getResources().getDrawable(video.isSelect() ? R.drawable.icon_circle_right : R.drawable.icon_circle_empty));
                    }
                    myHolder.iv_pub_state.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_refuse));
                    break;
                case 0:
                    myHolder.iv_pub_state.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_incheck));
                    break;
                case 1:
                    myHolder.iv_pub_state.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_has_publish));
                    break;
            }
            myHolder.tv_video_name.setText(video.getVideoName());

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDelete) {
                        // In delete mode only refused videos react to clicks.
                        if (video.getCheckStatus() != -1) {
                            return;
                        }
                        if (video.isSelect()) {
                            videoList.get(position).setSelect(false);
                            myHolder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_empty));
                        } else {
                            videoList.get(position).setSelect(true);
                            myHolder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_right));
                        }
                    } else {
                        // setAdapterItemClickListener must have been called before a normal click,
                        // or this throws NullPointerException; the VideoListAdapter class name is
                        // passed along with the video and its position.
                        itemClickListener.onItemClick(VideoListAdapter.class.getName(), video, position);
                    }
                }
            });
        }

    }

    public void notifyListDataSetChanged(){
        mDataSetObservable.notifyChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Size 0 gives type 0 and, through getItemCount, a count of 1; any other size gives type 1
        // rows.
        if (videoList.size() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        if (videoList.size() == 0) {
            return 1;
        }
        return videoList.size();
    }

    @Override
    public void setAdapterItemClickListener(AdapterItemClickListener listener) {
        itemClickListener = listener;
    }

    class MyClick implements View.OnClickListener{
        int position;
        MyHolder holder;
        MyClick(int position, MyHolder holder){
            this.position = position;
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
        }
    }


    /**
     * ButterKnife.bind fills these package-private fields through the MyHolder ViewBinding class.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo)
        ImageView iv_photo;
        @BindView(R.id.iv_pub_state)
        ImageView iv_pub_state;
        @BindView(R.id.iv_select)
        ImageView ivSelect;
        @BindView(R.id.tv_video_name)
        TextView tv_video_name;

        public MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
