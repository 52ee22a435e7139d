/*
 * Feeds a ListView with detail entries of three kinds: plain text, an image loaded by Glide and
 * stretched to the screen width, and a ring entry with play, like, comment, download and share
 * controls. getItemViewType turns each entry's type string into a view type, and getView builds
 * the matching row. Ring rows report every tap to the ListBtnClickListener together with the row
 * position. Callers mark the playing row with setPlayNum and the expanded row with clicked;
 * clicked does not refresh the list, so a notifyDataSetChanged call must follow it.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.minerio.ring.R;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.DetailExtraInfo;
import com.minerio.ring.model.RingInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类实现Android系统 BaseAdapter
 */
public class DetailInfoListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, to start Glide requests and to read colours.
     */
    private Context context;
    private ListBtnClickListener listener;
    private LoadingComplete loadingComplete;
    /**
     * Screen width in pixels, read once in the constructor and used to size image rows.
     */
    private int width;
    /**
     * View type codes: a type string of "1" gives 1, "2" gives 2, and any other string gives 3.
     */
    private static final int INFO_TEXT = 1;
    private static final int INFO_IMG = 2;
    private static final int INFO_MUSIC = 3;
    /**
     * Position of the ring row whose child panel is open; -1 means no row is open.
     */
    private int clickedId = -1;
    /**
     * setData puts 0 under each index of the new list. Keys from a longer earlier list are not
     * removed.
     */
    private Map<Integer, Integer> map = new HashMap<>();
    /**
     * While this is true, taps on the play button are not passed on. No method in this class
     * changes it, so it stays false.
     */
    private boolean isDownloading = false;
    /**
     * Position of the ring row drawn as playing. The start value of -2 matches no row.
     */
    private int playNum = -2;

    /**
     * Starts empty so getCount returns 0 before any data is set.
     */
    private List<DetailExtraInfo> detailExtraInfos = new ArrayList<>();

    /**
     * The list passed in is kept by reference, not copied. The screen width is read as in the
     * single-argument constructor.
     */
    public DetailInfoListAdapter(Context context, List<DetailExtraInfo> detailExtraInfos) {
        // Calls the other constructor first so context and width are set, then replaces the empty
        // default list.
        this(context);
        this.detailExtraInfos = detailExtraInfos;

    }

    public DetailInfoListAdapter(Context context) {
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics to get the screen width in pixels.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
    }

    /**
     * 设置listView里面子控件的按钮的监听器
     *
     * @param listener
     */
    public void setListBtnClickListener(ListBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置 文章图片的加载监听
     *
     * @param loadingComplete
     */
    public void setLoadingComplete(LoadingComplete loadingComplete) {
        this.loadingComplete = loadingComplete;
    }

    /**
     * 设置点击铃声列表中第几个
     *
     * @param position
     */
    public void setPlayNum(int position) {
        // Refreshes the list so the old playing row goes back to the play icon and gray name. With
        // setPlayNum(3), row 3 then shows the pause icon and a pink name.
        playNum = position;
        notifyDataSetChanged();
    }

    /**
     * pRTfRefListView点击某项时，点击项下面展开，其他项目缩回
     *
     * @param position
     */
    public void clicked(int position) {
        // Only records the position. The row expands or collapses on the next getView pass, for
        // example after notifyDataSetChanged.
        clickedId = position;
    }

    /**
     * 设置item里的数据，通过infoList的数量map内容
     *
     * @param infoList
     */
    public void setData(List<DetailExtraInfo> infoList) {

        // The list is kept by reference, so later outside changes show up on the next refresh.
        detailExtraInfos = infoList;

        // For a list of 5 entries this puts keys 0 to 4, each with the value 0.
        for (int i = 0, size = infoList.size(); i < size; i++) {
            map.put(i, 0);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {

        // The type string is switched on directly, so a null type throws NullPointerException.
        String type = detailExtraInfos.get(position).getType();
        switch (type) {
            case "1":
                return INFO_TEXT;

            case "2":
                return INFO_IMG;

            default:
                return INFO_MUSIC;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Types run from 1 to 3, and ListView needs every type to be below this count, so the
        // count is 4 and type 0 is never produced.
        return 4;
    }

    @Override
    public int getCount() {
        return detailExtraInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return detailExtraInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are not tied to entries when the data changes.
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {

        final int type = getItemViewType(pos);
        //根据不同的type选择不同的viewHolder初始化
        if (type == INFO_TEXT) {

            final TextViewHolder viewHolder = new TextViewHolder();
            // A fresh row is inflated on every call and convertView is ignored, so each row starts
            // from its layout defaults.
            view = LayoutInflater.from(context).inflate(R.layout.detail_info_list_item_text, null);
            viewHolder.infoText = (TextView) view.findViewById(R.id.detail_info_item_text);
            view.setTag(viewHolder);

            final DetailExtraInfo info = detailExtraInfos.get(pos);

            viewHolder.infoText.setText(info.getContent());

        } else if (type == INFO_IMG) {

            final ImgViewHolder viewHolder = new ImgViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.detail_info_list_item_img, null);
            viewHolder.infoImg = (ImageView) view.findViewById(R.id.detail_info_item_img);
            view.setTag(viewHolder);

            final DetailExtraInfo info = detailExtraInfos.get(pos);
            // The entry's content is used as the image URL. The placeholder shows while the image
            // loads.
            Glide.with(context).load(info.getContent()).placeholder(R.drawable.ic_android_black)
                    .into(new GlideDrawableImageViewTarget(viewHolder.infoImg) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);

                        }

                        // Does not call super, so no error drawable is set and the image view
                        // keeps the placeholder.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }
                    });

            // Stretches the image to the full screen width and lets its height follow its content.
            // The height is capped at five screen widths; a 1080-pixel screen gives a 5400-pixel
            // cap.
            ViewGroup.LayoutParams params = viewHolder.infoImg.getLayoutParams();
            params.width = width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            viewHolder.infoImg.setLayoutParams(params);
            viewHolder.infoImg.setMaxWidth(width);
            viewHolder.infoImg.setMaxHeight(width * 5);

        } else {

            final MusicViewHolder viewHolder = new MusicViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pull_to_refrest_list, null);
            viewHolder.llGroup = (LinearLayout) view.findViewById(R.id.llGroup);
            viewHolder.btnStart = (ImageView) view.findViewById(R.id.btnStart);
            viewHolder.likeImg = (ImageView) view.findViewById(R.id.music_like_img);
            viewHolder.tvRingName = (TextView) view.findViewById(R.id.tvRingName);
            viewHolder.tvArtistName = (TextView) view.findViewById(R.id.tvArtistName);
            viewHolder.tvPlayAmount = (ImageView) view.findViewById(R.id.tvPlayAmount);
            viewHolder.llChild = (LinearLayout) view.findViewById(R.id.llChild);
            viewHolder.setttingLinear = (LinearLayout) view.findViewById(R.id.setting_linear);
            viewHolder.commentLinear = (LinearLayout) view.findViewById(R.id.music_comment_linear);
            viewHolder.likeLinear = (LinearLayout) view.findViewById(R.id.music_like_linear);
            viewHolder.downloadLinear = (LinearLayout) view.findViewById(R.id.music_download_linear);
            viewHolder.likeNum = (TextView) view.findViewById(R.id.music_list_item_like_num);
            viewHolder.commentsNum = (TextView) view.findViewById(R.id.music_list_item_comment_num);
            viewHolder.downloadNum = (TextView) view.findViewById(R.id.music_list_item_download_num);
            viewHolder.shareNum = (TextView) view.findViewById(R.id.music_list_item_share_num);
            view.setTag(viewHolder);
            // Every type other than "1" and "2" lands here, so such entries must carry a RingInfo
            // from getRing.
            RingInfo data = detailExtraInfos.get(pos).getRing();
            viewHolder.likeNum.setText(data.getLikeNum() + "次");
            viewHolder.commentsNum.setText(data.getCommentsNum() + "条");
            viewHolder.shareNum.setText(data.getShareNum() + "次");
            viewHolder.downloadNum.setText(data.getDownloadNum() + "次");
            // Only an isLike value of 1 shows the liked icon; any other value shows the unliked
            // one.
            if (data.getIsLike() == 1) {
                viewHolder.likeImg.setImageResource(R.mipmap.like);
            } else {
                viewHolder.likeImg.setImageResource(R.mipmap.unlike);
            }
            viewHolder.tvRingName.setText(data.getRingName());
            viewHolder.tvArtistName.setText(data.getSingerName());
            // The playing row shows the pause icon and a pink name. All other rows show the play
            // icon and a gray name.
            if (pos == playNum) {
                viewHolder.btnStart.setImageResource(R.mipmap.pause);
                viewHolder.tvRingName.setTextColor(context.getResources().getColor(R.color.app_pink));
            } else {
                viewHolder.btnStart.setImageResource(R.mipmap.playing);
                viewHolder.tvRingName.setTextColor(context.getResources().getColor(R.color.gray));
            }
            // Only this handler checks for a null listener and for isDownloading. The other
            // handlers call the listener directly, so it must be set before those controls are
            // tapped.
            viewHolder.btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener == null) {
                        return;
                    }

                    if (!isDownloading) {
                        listener.onButtonClicked(view, pos);
                    }
                }
            });
            // All controls report the same callback with the same position, so the listener tells
            // them apart by the View it receives.
            viewHolder.tvPlayAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onButtonClicked(view, pos);
                }
            });
            viewHolder.tvArtistName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onButtonClicked(view, pos);
                }
            });
            viewHolder.setttingLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onButtonClicked(view, pos);
                }
            });
            viewHolder.commentLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onButtonClicked(view, pos);
                }
            });
            viewHolder.likeLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onButtonClicked(view, pos);
                }
            });
            //设置下载按钮的回调
            viewHolder.downloadLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, pos);
                }
            });
            // pos is never negative, so only the row given to clicked expands. After clicked(2)
            // and a refresh, row 2 shows llChild with the spread icon, and the other rows hide it
            // and show the unspread icon.
            if (clickedId != -1 && clickedId == pos) {
                if (viewHolder.llChild.getVisibility() != View.VISIBLE) {
                    viewHolder.llChild.setVisibility(View.VISIBLE);
                    viewHolder.tvPlayAmount.setImageResource(R.mipmap.spread);
                }
            } else {
                // The play button's selected state is cleared only on rows that are not expanded.
                viewHolder.btnStart.setSelected(false);
                if (viewHolder.llChild.getVisibility() == View.VISIBLE) {
                    viewHolder.llChild.setVisibility(View.GONE);
                    viewHolder.tvPlayAmount.setImageResource(R.mipmap.unspread);
                }
            }
        }
        return view;
    }

    /**
     * Holders are attached as the row tag, but getView builds a new holder every time and never
     * reads the tag back.
     */
    class TextViewHolder {
        TextView infoText;
    }

    class ImgViewHolder {
        ImageView infoImg;
    }

    class MusicViewHolder {
        LinearLayout llGroup;
        ImageView btnStart;
        TextView tvRingName;
        TextView tvArtistName;
        ImageView tvPlayAmount;
        ImageView likeImg;
        LinearLayout llChild;
        LinearLayout setttingLinear;
        LinearLayout downloadLinear;
        LinearLayout commentLinear;
        LinearLayout likeLinear;
        TextView likeNum;
        TextView commentsNum;
        TextView downloadNum;
        TextView shareNum;
    }

    /**
     * Callback with one boolean result, registered through setLoadingComplete.
     */
    public interface LoadingComplete {
        void complete(boolean isComplete);
    }
}
