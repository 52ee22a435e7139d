/*
 * Binds a list of RingInfo rows into recycled row views, showing counts, like state, download and
 * ring-setting entries, and an expandable child panel for one row. Callers push state through
 * setters: setData swaps the list and setPlayNum marks the playing row, and both redraw at once,
 * while clicked, setPlaying and setDownloading only store values until the next
 * notifyDataSetChanged. getView reads that state, plus the globals MyApplication.isPause and
 * MyApplication.phoneOperateType, on every bind. Every tap on a row's controls goes to one
 * ListBtnClickListener with the tapped view and the row position, so the listener tells controls
 * apart by the view.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.view.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount returns 0 before setData is called.
     */
    private List<RingInfo> ringInfos = new ArrayList<>();

    private ListBtnClickListener listener;

    private Context context;


    public void setListBtnClickListener(ListBtnClickListener listener) {
        this.listener = listener;
    }

    public MusicAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object as is, with no copy, so later edits to that list show on the
     * next redraw; a null list would make getCount fail.
     */
    public void setData(List<RingInfo> datas) {
        ringInfos = datas;
        notifyDataSetChanged();
    }

    /**
     * Marks row num as playing and redraws at once; setPlaying stores the same value without a
     * redraw.
     */
    public void setPlayNum(int num){
        playNum = num;
        notifyDataSetChanged();
    }


    /**
     * The new playing row appears only after the next notifyDataSetChanged or when rows rebind on
     * scroll.
     */
    public void setPlaying(int num){
        playNum = num;
    }

    /**
     * Returns the live list the adapter draws from, so changes made through it alter what getView
     * shows.
     */
    public List<RingInfo> getData() {
        return ringInfos;
    }

    /**
     * Position whose child panel is expanded; -1 means no row, and getView compares it with each
     * bound position.
     */
    private int clickedId = -1;

    /**
     * While true, taps on the play button are dropped; the other controls still report clicks.
     */
    private boolean isDownloading = false;

    private boolean isNeedRank = false;

    private int rank = 3;

    /**
     * Position of the playing row; -2 matches no position, so no row is highlighted until a setter
     * changes it.
     */
    private int playNum = -2;

    private int flag = -2;

    public  void setNeedRank(boolean isNeedRank){
        this.isNeedRank = isNeedRank;
        notifyDataSetChanged();
    }

    /**
     * Negative values are ignored and the previous rank (3 at start) stays; unlike setNeedRank, no
     * redraw follows.
     */
    public void setRank(int rank){
        if (rank < 0){
            return;
        }
        this.rank = rank;
    }

    public void setNotResfreshPosition(int noflag){
        this.flag = noflag;
    }

    /**
     * 这个是用于是哪个item显示的
     *
     * @param clickedId
     */
    public void clicked(int clickedId) {
        // Only stores the position; rows open or close their panel when they are next bound.
        this.clickedId = clickedId;
    }

    /**
     * 这个是用于判断是否下载
     *
     * @param isDownload
     */
    public void setDownloading(boolean isDownload) {
        this.isDownloading = isDownload;
    }

    @Override
    public int getCount() {
        return ringInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return ringInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they shift whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new view is inflated and its child lookups are cached in a ViewHolder stored as the
        // tag, so findViewById runs once per view and recycled views reuse the holder.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_detail_music_view, null);
            holder = new ViewHolder();
            holder.llGroup = (LinearLayout) view.findViewById(R.id.llGroup);
            holder.btnStart = (ImageView) view.findViewById(R.id.btnStart);
            holder.likeImg = (ImageView) view.findViewById(R.id.music_like_img);
            holder.tvRingName = (TextView) view.findViewById(R.id.tvRingName);
            holder.tvArtistName = (TextView) view.findViewById(R.id.tvArtistName);
            holder.tvPlayAmount = (ImageView) view.findViewById(R.id.tvPlayAmount);
            holder.llChild = (LinearLayout) view.findViewById(R.id.llChild);
            holder.setttingLinear = (LinearLayout) view.findViewById(R.id.setting_linear);
            holder.commentLinear = (LinearLayout) view.findViewById(R.id.music_comment_linear);
            holder.likeLinear = (LinearLayout) view.findViewById(R.id.music_like_linear);
            holder.downloadLinear = (LinearLayout) view.findViewById(R.id.music_download_linear);
            holder.likeNum = (TextView) view.findViewById(R.id.music_list_item_like_num);
            holder.commentsNum = (TextView) view.findViewById(R.id.music_list_item_comment_num);
            holder.downloadNum = (TextView) view.findViewById(R.id.music_list_item_download_num);
            holder.shareNum = (TextView) view.findViewById(R.id.music_list_item_share_num);
            holder.shareLinear = (LinearLayout) view.findViewById(R.id.music_share_linear);
            holder.musicIcon = (ImageView) view.findViewById(R.id.musicIcon);
            holder.musicProgress = (MyProgressBar) view.findViewById(R.id.musicProgress);
            holder.playBg = (ImageView) view.findViewById(R.id.play_bg);
            holder.downloadImg = (ImageView) view.findViewById(R.id.music_download_img);
            holder.ringImg = (ImageView) view.findViewById(R.id.music_ring_img);
            holder.settingRingLinear = (LinearLayout) view.findViewById(R.id.setting_ring_linear);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RingInfo ringInfo = ringInfos.get(pos);
        // Glide loads the icon asynchronously and shows gray_img if the load fails; loading into
        // the same ImageView replaces any request left from the view's previous row.
        Glide.with(context).load(ringInfo.getMvIconUrl()).error(R.mipmap.gray_img).into(holder.musicIcon);
        // Each count is shown as the number followed by a fixed unit suffix, e.g. 12 likes appear
        // as "12" plus that suffix.
        holder.likeNum.setText(ringInfo.getLikeNum() + "次");
        holder.commentsNum.setText(ringInfo.getCommentsNum() + "条");
        holder.shareNum.setText(ringInfo.getShareNum() + "次");
        holder.downloadNum.setText(ringInfo.getDownloadNum() + "次");
        // Only isLike 1 shows the liked icon; 0 or any other value shows the unliked one.
        if (ringInfo.getIsLike() == 1) {
            holder.likeImg.setImageResource(R.mipmap.like);
        } else {
            holder.likeImg.setImageResource(R.mipmap.unlike);
        }
        holder.tvRingName.setText(ringInfo.getRingName());
        holder.tvArtistName.setText(ringInfo.getSingerName());

        // canDownload 0 hides both the download and the setting entries; any other value shows
        // them and resets the download icon.
        if (ringInfo.getCanDownload() == 0) {
            holder.downloadLinear.setVisibility(View.GONE);
            holder.setttingLinear.setVisibility(View.GONE);
        } else {
            holder.downloadLinear.setVisibility(View.VISIBLE);
            holder.setttingLinear.setVisibility(View.VISIBLE);
            holder.downloadImg.setImageResource(R.mipmap.download);
        }
        // A null operate type hides the ring icon and ring-setting entry; otherwise both show, but
        // the setting entry is hidden again unless the type equals MyApplication.phoneOperateType,
        // which must not be null.
        if (ringInfo.getOperateType() == null){
            holder.ringImg.setVisibility(View.GONE);
            holder.settingRingLinear.setVisibility(View.GONE);
        }else {
            holder.ringImg.setVisibility(View.VISIBLE);
            holder.settingRingLinear.setVisibility(View.VISIBLE);
            if (!MyApplication.phoneOperateType.equals(ringInfo.getOperateType())){
                holder.settingRingLinear.setVisibility(View.GONE);
            }
        }
        // Playing and not paused: pause icon, pink title, clear overlay. When paused this branch
        // sets nothing, so the row keeps the icon, colour and alpha its view last had.
        if (pos == playNum) {
            if (!MyApplication.isPause) {
                holder.btnStart.setImageResource(R.mipmap.pause);
                holder.tvRingName.setTextColor(context.getResources().getColor(R.color.app_pink));
                holder.playBg.setAlpha(0f);
            }
        } else {
            // Every other row is reset to idle: play icon, grey title, progress 0 and a 30%
            // overlay; a recycled view may last have shown the playing row.
            holder.btnStart.setImageResource(R.mipmap.playing);
            holder.tvRingName.setTextColor(context.getResources().getColor(R.color.gray));
            holder.musicProgress.setProgress(0);
            holder.playBg.setAlpha(0.3f);
        }

        // Listeners are set again on each bind so the captured pos matches the row this view now
        // shows; a recycled view would otherwise report its old position.
        holder.btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this control checks for a null listener and the download flag; the ones
                // below call listener directly, so setListBtnClickListener must run before the
                // user can tap them.
                if (listener != null && !isDownloading) {
                    listener.onButtonClicked(view, pos);
                }
            }
        });

        holder.tvRingName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,pos);
            }
        });
        holder.settingRingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,pos);
            }
        });

        holder.tvPlayAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,pos);
            }
        });

        holder.tvArtistName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,pos);
            }
        });

        holder.setttingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,pos);
            }
        });

        holder.commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,pos);
            }
        });
        holder.likeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,pos);
            }
        });
        holder.downloadLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,pos);
            }
        });
        holder.shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,pos);
            }
        });

        // Only the clicked row is expanded; the visibility checks mean the arrow image in
        // tvPlayAmount is swapped only when the panel actually changes state.
        if (clickedId != -1 && clickedId == pos) {
            if (holder.llChild.getVisibility() != View.VISIBLE) {
                holder.llChild.setVisibility(View.VISIBLE);
                holder.tvPlayAmount.setImageResource(R.mipmap.spread);
            }
        } else {
            // Rows that are not expanded also clear the play button's selected state.
            holder.btnStart.setSelected(false);
            if (holder.llChild.getVisibility() == View.VISIBLE) {
                holder.llChild.setVisibility(View.GONE);
                holder.tvPlayAmount.setImageResource(R.mipmap.unspread);
            }
        }
        return view;
    }

    /**
     * Child views of one row layout, looked up once when the row is inflated and reused on every
     * later bind.
     */
    public class ViewHolder {
        public LinearLayout llGroup;
        public LinearLayout llChild;
        public TextView tvRingName;
        public TextView tvArtistName;
        public LinearLayout setttingLinear;
        public LinearLayout downloadLinear;
        public LinearLayout likeLinear;
        public TextView likeNum;
        public TextView commentsNum;
        public TextView downloadNum;
        public TextView shareNum;
        public LinearLayout commentLinear;
        public ImageView btnStart;
        public ImageView likeImg;
        public ImageView musicIcon;
        public ImageView tvPlayAmount;
        public ImageView downloadImg;
        public ImageView playBg;
        public ImageView ringImg;
        public LinearLayout shareLinear;
        public LinearLayout settingRingLinear;
        public MyProgressBar musicProgress;
    }
}
