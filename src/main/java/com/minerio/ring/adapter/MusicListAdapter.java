/*
 * Binds RingInfo rows into a circular-icon row layout, formatting play counts, marking new and
 * liked rings, showing download and ring-setting entries, and expanding one row's child panel.
 * State comes from setters and from the globals MyApplication.isPause and
 * MyApplication.phoneOperateType, read on each getView; setData, setPlayNum and setNeedRank redraw
 * at once, while the other setters only store values. setPlaying moves the playing mark and the
 * expanded row to the same position. Taps on the row and its controls all go to one
 * ListBtnClickListener with the tapped view and position. The constructor also fetches the shared
 * Volley queue and builds a looping rotation animation.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<RingInfo> ringInfos = new ArrayList<>();

    private ListBtnClickListener listener;

    private Context context;

    private RequestQueue mRequestQueue;

    /**
     * Created on first use and shared by every instance of this class; being static, it outlives
     * any single adapter.
     */
    private static RequestQueue sSharedQueue;

    /**
     * synchronized so two threads building adapters at the same time cannot each create a queue;
     * the application context keeps the static field from holding on to an Activity passed in as
     * context.
     */
    private static synchronized RequestQueue sharedQueue(Context context) {
        if (sSharedQueue == null) {
            sSharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sSharedQueue;
    }

    /**
     * Built once by initAnim when the adapter is constructed.
     */
    private RotateAnimation rotate;

    public void setListBtnClickListener(ListBtnClickListener listener) {
        this.listener = listener;
    }

    public MusicListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // All adapters share one Volley request queue built from the application context.
        mRequestQueue = sharedQueue(context);
        initAnim();
    }

    /**
     * Keeps the caller's list object without copying it and redraws; a null list would make
     * getCount fail.
     */
    public void setData(List<RingInfo> datas) {
        ringInfos = datas;
        notifyDataSetChanged();
    }

    public void setPlayNum(int num){
        playNum = num;
        notifyDataSetChanged();
    }


    /**
     * Sets both the playing row and the expanded row to num, so the playing row opens its panel;
     * no redraw happens here, so the caller must call notifyDataSetChanged.
     */
    public void setPlaying(int num){
        playNum = num;
        clickedId = num;
    }

    /**
     * Stores the flag only; getView chooses the play or pause icon from MyApplication.isPause.
     */
    public void setIsPause(boolean isPause){
        this.isPause = isPause;
    }

    /**
     * One full turn from 0 to 360 degrees about the view's centre every 3000 ms at constant speed.
     * It repeats indefinitely (Animation.INFINITE), and fillAfter keeps the last frame when the
     * animation ends.
     */
    private void initAnim(){
        rotate = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        LinearInterpolator lin=new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(3000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
    }

    public List<RingInfo> getData() {
        return ringInfos;
    }

    /**
     * -1 means no row is expanded.
     */
    private int clickedId = -1;

    private boolean isDownloading = false;

    private boolean isNeedRank = false;

    private int rank = 3;

    /**
     * -2 matches no position, so no row is marked as playing until a setter changes it.
     */
    private int playNum = -2;

    private int flag = -2;

    private boolean isPause = false;

    public  void setNeedRank(boolean isNeedRank){
        this.isNeedRank = isNeedRank;
        notifyDataSetChanged();
    }

    /**
     * Negative values are ignored and the previous rank (3 at start) stays; no redraw follows.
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
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new view is inflated and its children are cached in a ViewHolder tag, so recycled
        // views skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.item_pull_to_refrest_list, null);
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
            // These casts need musicIcon to be a CircleImageView and musicProgress a
            // CircleProgressView in the layout, or a ClassCastException is thrown.
            holder.musicIcon = (CircleImageView) view.findViewById(R.id.musicIcon);
            holder.musicProgress = (CircleProgressView) view.findViewById(R.id.musicProgress);
            holder.playBg = (ImageView) view.findViewById(R.id.play_bg);
            holder.downloadImg = (ImageView) view.findViewById(R.id.music_download_img);
            holder.settingRingLinear = (LinearLayout) view.findViewById(R.id.setting_ring_linear);
            holder.ringImg = (TextView) view.findViewById(R.id.music_ring_img);
            holder.animationFrame = (FrameLayout) view.findViewById(R.id.music_animation);
            holder.musicPlayNum = (TextView) view.findViewById(R.id.music_play_num);
            holder.musicLine = (ImageView) view.findViewById(R.id.music_line);
            holder.newImg = (TextView) view.findViewById(R.id.music_new_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RingInfo ringInfo = ringInfos.get(position);
        // With an icon URL, Glide loads it as a bitmap into the circular view and hides musicLine;
        // without one, black_bg is decoded from resources on each bind and musicLine is shown.
        if (ringInfo.getMvIconUrl() != null){
            Glide.with(context).load(ringInfo.getMvIconUrl()).asBitmap().into(holder.musicIcon);
            holder.musicLine.setVisibility(View.GONE);
        }else {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.black_bg);
            holder.musicIcon.setImageBitmap(defaultBitmap);
            holder.musicLine.setVisibility(View.VISIBLE);
        }

        // Null or empty gives "0". Below 10000 the raw string is shown; from 10000 up to 99999999
        // it is divided by 10000 to two decimals with the 万 suffix, e.g. "12345" gives 1.2345,
        // shown as "1.23万"; from 100000000 up it is divided by 100000000, e.g. "250000000" gives
        // "2.50亿". The string must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        if (ringInfo.getRingingPlayAmount() != null && ringInfo.getRingingPlayAmount().length() != 0){
            if (Integer.valueOf(ringInfo.getRingingPlayAmount()) < 10000){
                holder.musicPlayNum.setText(ringInfo.getRingingPlayAmount());
            }else if (Integer.valueOf(ringInfo.getRingingPlayAmount()) >= 10000 && Integer.valueOf(ringInfo.getRingingPlayAmount()) < 100000000){
                DecimalFormat f = new DecimalFormat("0.00");
                // The cast to float happens before the division, so the fraction is kept instead
                // of being cut off by integer division.
                String num = f.format((float) Integer.valueOf(ringInfo.getRingingPlayAmount())/10000);
                holder.musicPlayNum.setText(num + "万");
            }else {
                DecimalFormat f = new DecimalFormat("0.00");
                String num = f.format((float) Integer.valueOf(ringInfo.getRingingPlayAmount())/100000000);
                holder.musicPlayNum.setText(num + "亿");
            }
        }else {
                holder.musicPlayNum.setText("0");
        }

        // isNew 0 hides the new badge; any other value shows it.
        if (ringInfo.getIsNew() == 0){
            holder.newImg.setVisibility(View.GONE);
        }else {
            holder.newImg.setVisibility(View.VISIBLE);
        }

        if (ringInfo.getIsLike() == 1) {
            holder.likeImg.setImageResource(R.drawable.ic_like);
        } else {
            holder.likeImg.setImageResource(R.drawable.ic_unlike);
        }
        holder.tvRingName.setText(ringInfo.getRingName());
        // A null or empty singer name falls back to a fixed label.
        if (ringInfo.getSingerName() == null || ringInfo.getSingerName().length() == 0){
            holder.tvArtistName.setText("网络歌手");
        }else {
            holder.tvArtistName.setText(ringInfo.getSingerName());
        }
        // canDownload 0 hides the download and setting entries; any other value shows them and
        // resets the download icon.
        if (ringInfo.getCanDownload() == 0) {
            holder.downloadLinear.setVisibility(View.GONE);
            holder.setttingLinear.setVisibility(View.GONE);
        } else {
            holder.downloadLinear.setVisibility(View.VISIBLE);
            holder.setttingLinear.setVisibility(View.VISIBLE);
            holder.downloadImg.setImageResource(R.drawable.ic_download);
        }

        // If phoneOperateType is "-1", the ring entry is shown for every ring that has an operate
        // type. Otherwise it is hidden when the ring has no operate type or a type different from
        // the phone's, and shown when the types match. MyApplication.phoneOperateType must not be
        // null here.
        if (MyApplication.phoneOperateType.equals("-1") && ringInfo.getOperateType() != null){
            holder.ringImg.setVisibility(View.VISIBLE);
            holder.settingRingLinear.setVisibility(View.VISIBLE);
        }else if (ringInfo.getOperateType() == null || !MyApplication.phoneOperateType.equals(ringInfo.getOperateType())){
            holder.ringImg.setVisibility(View.GONE);
            holder.settingRingLinear.setVisibility(View.GONE);
        }else {
            holder.ringImg.setVisibility(View.VISIBLE);
            holder.settingRingLinear.setVisibility(View.VISIBLE);
        }
        // The playing row always shows the button, a red title and a 40% overlay; only the icon
        // depends on MyApplication.isPause.
        if (position == playNum) {
            holder.btnStart.setVisibility(View.VISIBLE);
            if (MyApplication.isPause) {
                holder.btnStart.setImageResource(R.drawable.ic_player_pause);
                holder.tvRingName.setTextColor(context.getResources().getColor(R.color.new_red));
                holder.playBg.setAlpha(0.4f);
            }else {
                holder.btnStart.setImageResource(R.drawable.ic_player_play);
                holder.tvRingName.setTextColor(context.getResources().getColor(R.color.new_red));
                holder.playBg.setAlpha(0.4f);
            }
        } else {
            // Other rows hide the button, reset progress to 0, clear the overlay and use a black
            // title; this runs on every bind because a recycled view may have shown the playing
            // row.
            holder.btnStart.setVisibility(View.GONE);
            holder.btnStart.setImageResource(R.drawable.ic_player_pause);
            holder.tvRingName.setTextColor(context.getResources().getColor(R.color.black));
            holder.musicProgress.setProgress(0);
            holder.playBg.setAlpha(0f);
        }

        // A tap anywhere on the row (llGroup) also reports the position; these calls do not check
        // for null, so setListBtnClickListener must run first.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,position);
            }
        });
        holder.setttingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,position);
            }
        });

        holder.commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,position);
            }
        });
        holder.likeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,position);
            }
        });
        holder.downloadLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,position);
            }
        });
        holder.shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,position);
            }
        });
        holder.settingRingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view,position);
            }
        });

        // The panel opens only on the expanded row and closes on all others; the visibility checks
        // swap the arrow image only when the panel actually changes state.
        if (clickedId != -1 && clickedId == position) {
            if (holder.llChild.getVisibility() != View.VISIBLE) {
                holder.llChild.setVisibility(View.VISIBLE);
                holder.tvPlayAmount.setImageResource(R.drawable.ic_spread);
            }
        }  else {
            if (holder.llChild.getVisibility() == View.VISIBLE) {
                holder.llChild.setVisibility(View.GONE);
                holder.tvPlayAmount.setImageResource(R.drawable.ic_unspread);
            }
        }
        return view;
    }

    /**
     * Child views of one row, looked up once at inflation; musicIcon and musicProgress use the
     * layout's custom circular view types.
     */
    public class ViewHolder {
        public LinearLayout llGroup;
        public LinearLayout llChild;
        public TextView tvRingName;
        public TextView tvArtistName;
        public LinearLayout setttingLinear;
        public LinearLayout downloadLinear;
        public FrameLayout animationFrame;
        public LinearLayout likeLinear;
        public TextView likeNum;
        public TextView commentsNum;
        public TextView downloadNum;
        public TextView shareNum;
        public LinearLayout commentLinear;
        public ImageView btnStart;
        public ImageView likeImg;
        public CircleImageView musicIcon;
        public ImageView tvPlayAmount;
        public ImageView downloadImg;
        public ImageView playBg;
        public TextView ringImg;
        public LinearLayout shareLinear;
        public LinearLayout settingRingLinear;
        public CircleProgressView musicProgress;
        public TextView musicPlayNum;
        public ImageView musicLine;
        public TextView newImg;
    }
}
