/*
 * Shows a list of RingInfo rows in a RecyclerView, where only the last-tapped row is expanded to
 * show playback state and action buttons. Tapping a row stores its position in clickedId, passes
 * the ring to the shared MusicFloatWindow and registers a listener whose callbacks rebind the list
 * and drive that row's circular progress. The action buttons call private helpers that post signed
 * requests through HttpUtils, open dialogs, start the comment screen or open a share panel. The
 * setData overloads replace or extend the list, and replacing it resets the expanded position.
 */
package com.minerio.ring.activity5.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.CommentActivity;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.adapter.BaseRecyclerViewAdapter;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MusicRecyclerViewAdapter extends BaseRecyclerViewAdapter {
    private Activity activity;
    private List<RingInfo> ringInfos;
    /**
     * Position of the expanded row, where -1 means none. It is an index, not an id, so
     * setData(List) resets it when it replaces the list.
     */
    private int clickedId = -1;
    /**
     * Instance used for AppManager.behaviorRecord and setTimeOut, while the requests in this class
     * go through the static HttpUtils.post.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Shared by every row. Each row tap replaces its listener, so only the holder of the most
     * recently tapped row receives progress and completion callbacks.
     */
    private MusicFloatWindow musicFloatWindow;
    /**
     * The list is kept by reference, not copied, and a load-more setData appends to this same list
     * object.
     */
    public MusicRecyclerViewAdapter(Activity activity, List<RingInfo> ringInfos,MusicFloatWindow musicFloatWindow) {
        this.activity = activity;
        this.ringInfos = ringInfos;
        this.musicFloatWindow = musicFloatWindow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating with a null parent means layout_* attributes on the root of music_list_item
        // are not resolved against the RecyclerView.
        View view = View.inflate(activity, R.layout.music_list_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Expanded row. Both isPlay branches turn the title red and set the background alpha to
        // 0.4; they differ only in which icon btnStart shows, read from the static
        // MusicFloatWindow.isPlay at bind time.
        if (clickedId == position) {
            viewHolder.llChild.setVisibility(View.VISIBLE);
            viewHolder.tvPlayAmount.setImageResource(R.drawable.ic_spread);
            viewHolder.btnStart.setVisibility(View.VISIBLE);
            if (MusicFloatWindow.isPlay){
                viewHolder.btnStart.setImageResource(R.drawable.ic_player_play);
                viewHolder.tvRingName.setTextColor(activity.getResources().getColor(R.color.new_red));
                viewHolder.playBg.setAlpha(0.4F);
            }else {
                viewHolder.btnStart.setImageResource(R.drawable.ic_player_pause);
                viewHolder.tvRingName.setTextColor(activity.getResources().getColor(R.color.new_red));
                viewHolder.playBg.setAlpha(0.4F);
            }
        } else {
            // Collapsed rows reset every property the expanded branch changes. Holders are
            // recycled, so a holder that last showed the expanded row would otherwise keep its red
            // title, visible controls or partial progress.
            viewHolder.llChild.setVisibility(View.GONE);//隐藏
            viewHolder.tvPlayAmount.setImageResource(R.drawable.ic_unspread);
            viewHolder.btnStart.setVisibility(View.GONE);
            viewHolder.btnStart.setImageResource(R.drawable.ic_player_pause);
            viewHolder.tvRingName.setTextColor(activity.getResources().getColor(R.color.black));
            viewHolder.musicProgress.setProgress(0);
            viewHolder.playBg.setAlpha(0F);
        }
        // Both the ringInfo and the bind-time position are captured by the click listeners set
        // below.
        final RingInfo ringInfo = ringInfos.get(position);
        // With an icon URL, Glide loads it as a bitmap and the line image is hidden. Without one,
        // a placeholder is decoded from resources on each bind and the line is shown.
        if (ringInfo.getMvIconUrl() != null) {
            Glide.with(activity).load(ringInfo.getMvIconUrl()).asBitmap().into(viewHolder.musicIcon);//将图片放入
            viewHolder.musicLine.setVisibility(View.GONE);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.black_bg);
            viewHolder.musicIcon.setImageBitmap(bitmap);
            viewHolder.musicLine.setVisibility(View.VISIBLE);
        }
        // The count string must parse as an int, or Integer.valueOf throws NumberFormatException.
        // Below 10000 it is shown as is. From 10000 up to 100000000 it is divided by 10000 with
        // two decimals plus 万: "123456" becomes "12.35万". Larger values are divided by 100000000
        // plus 亿: "250000000" becomes "2.50亿".
        if (ringInfo.getRingingPlayAmount() != null && ringInfo.getRingingPlayAmount().length() != 0) {//播放量
            if (Integer.valueOf(ringInfo.getRingingPlayAmount()) < 10000) {
                viewHolder.musicPlayNum.setText(ringInfo.getRingingPlayAmount());
            } else if (Integer.valueOf(ringInfo.getRingingPlayAmount()) >= 10000 && Integer.valueOf(ringInfo.getRingingPlayAmount()) < 100000000) {
                DecimalFormat df = new DecimalFormat("0.00");
                String format = df.format(Integer.valueOf(ringInfo.getRingingPlayAmount()) / 10000f);
                viewHolder.musicPlayNum.setText(format + "万");
            } else {
                DecimalFormat df = new DecimalFormat("0.00");
                String format = df.format(Integer.valueOf(ringInfo.getRingingPlayAmount()) / 100000000f);
                viewHolder.musicPlayNum.setText(format + "亿");
            }
        } else {
            viewHolder.musicPlayNum.setText("0");
        }
        // Only 0 hides the new tag; any other value shows it.
        if (ringInfo.getIsNew() == 0) {//不是最新铃声
            viewHolder.newImg.setVisibility(View.GONE);
        } else {
            viewHolder.newImg.setVisibility(View.VISIBLE);
        }
        // Only 1 shows the filled like icon; any other value shows the empty one.
        if (ringInfo.getIsLike() == 1) {
            viewHolder.likeImg.setImageResource(R.drawable.ic_like);
        } else {
            viewHolder.likeImg.setImageResource(R.drawable.ic_unlike);
        }
        viewHolder.tvRingName.setText(ringInfo.getRingName());
        // A null or empty singer name falls back to a fixed label.
        if (ringInfo.getSingerName() != null && ringInfo.getSingerName().length() != 0) {//歌手
            viewHolder.tvArtistName.setText(ringInfo.getSingerName());
        } else {
            viewHolder.tvArtistName.setText("网络歌手");
        }
        // A value of 0 hides both download and set-as-ringtone. Any other value shows both and
        // sets the download icon.
        if (ringInfo.getCanDownload() == 0) {//不允许下载和设置为铃声
            viewHolder.downloadLinear.setVisibility(View.GONE);
            viewHolder.setttingLinear.setVisibility(View.GONE);
        } else {//允许下载和设置为铃声
            viewHolder.downloadLinear.setVisibility(View.VISIBLE);
            viewHolder.setttingLinear.setVisibility(View.VISIBLE);
            viewHolder.downloadImg.setImageResource(R.drawable.ic_download);
        }
        // Phone operator "-1" shows set-ring for any ring that has an operator type. A ring with
        // no type, or another operator's type, hides it. A matching type shows it.
        if (MyApplication.phoneOperateType.equals("-1") && ringInfo.getOperateType() != null) {
            viewHolder.ringImg.setVisibility(View.VISIBLE);
            viewHolder.settingRingLinear.setVisibility(View.VISIBLE);
        } else if (ringInfo.getOperateType() == null || !MyApplication.phoneOperateType.equals(ringInfo.getOperateType())) {
            viewHolder.ringImg.setVisibility(View.GONE);
            viewHolder.settingRingLinear.setVisibility(View.GONE);
        } else {
            viewHolder.settingRingLinear.setVisibility(View.VISIBLE);
        }

        // A row tap makes this position the expanded one, starts the ring in the float window and
        // rebinds every row with notifyDataSetChanged. That rebind collapses the previously
        // expanded row and expands this one.
        viewHolder.llGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (position != clickedId) {
                    clickedId = position;
                }
                musicFloatWindow.show(ringInfo);
                musicFloatWindow.setMyPlayListener(new MusicFloatWindow.MyPlayListener() {
                    @Override
                    public void onCompletion() {
                        // Rebinds all rows so the play icon updates, then zeroes progress on this
                        // holder.
                        notifyDataSetChanged();
                        viewHolder.musicProgress.setProgress(0);
                    }
                    @Override
                    public void updateRange(int currentPosition) {
                        // The captured holder may have been recycled to another position after
                        // scrolling. Progress is written only while it still sits at the expanded
                        // position, so it never shows on an unrelated row.
                        if (viewHolder.getAdapterPosition() == clickedId) {
                            viewHolder.musicProgress.setProgress(currentPosition);
                        }
                    }
                    @Override
                    public void start(int duration) {
                        // Sets the circle's maximum to the duration, so later updateRange values,
                        // in the same units, fill it proportionally.
                        viewHolder.musicProgress.setMax(duration);
                    }

                    @Override
                    public void pause() {
                        // pause and play rebind the list so btnStart picks up the new
                        // MusicFloatWindow.isPlay value.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void play() {
                        notifyDataSetChanged();
                    }
                });
                notifyDataSetChanged();
            }
        });

        // Listeners are reattached on every bind so that they capture the RingInfo currently shown
        // by this recycled holder.
        viewHolder.settingRingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingRing(ringInfo);
            }
        });
        viewHolder.shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(ringInfo);
            }
        });
        viewHolder.downloadLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download(ringInfo);
            }
        });
        viewHolder.likeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                like(ringInfo);
            }
        });
        viewHolder.commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment(ringInfo);
            }
        });
        viewHolder.setttingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settting(ringInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ringInfos.size();
    }

    /**
     * Looks up every child view once per inflated row, so onBindViewHolder only sets properties.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llGroup;
        ImageView btnStart;
        ImageView likeImg;
        TextView tvRingName;
        TextView tvArtistName;
        ImageView tvPlayAmount;
        LinearLayout llChild;
        LinearLayout setttingLinear;
        LinearLayout commentLinear;
        LinearLayout likeLinear;
        LinearLayout downloadLinear;
        TextView likeNum;
        TextView commentsNum;
        TextView downloadNum;
        TextView shareNum;
        LinearLayout shareLinear;
        CircleImageView musicIcon;
        CircleProgressView musicProgress;
        ImageView playBg;
        ImageView downloadImg;
        LinearLayout settingRingLinear;
        TextView ringImg;
        FrameLayout animationFrame;
        TextView musicPlayNum;
        ImageView musicLine;
        TextView newImg;

        public ViewHolder(View item) {
            super(item);
            llGroup = (LinearLayout) item.findViewById(R.id.llGroup);
            btnStart = (ImageView) item.findViewById(R.id.btnStart);
            likeImg = (ImageView) item.findViewById(R.id.music_like_img);
            tvRingName = (TextView) item.findViewById(R.id.tvRingName);
            tvArtistName = (TextView) item.findViewById(R.id.tvArtistName);
            tvPlayAmount = (ImageView) item.findViewById(R.id.tvPlayAmount);
            llChild = (LinearLayout) item.findViewById(R.id.llChild);
            setttingLinear = (LinearLayout) item.findViewById(R.id.setting_linear);
            commentLinear = (LinearLayout) item.findViewById(R.id.music_comment_linear);
            likeLinear = (LinearLayout) item.findViewById(R.id.music_like_linear);
            downloadLinear = (LinearLayout) item.findViewById(R.id.music_download_linear);
            likeNum = (TextView) item.findViewById(R.id.music_list_item_like_num);
            commentsNum = (TextView) item.findViewById(R.id.music_list_item_comment_num);
            downloadNum = (TextView) item.findViewById(R.id.music_list_item_download_num);
            shareNum = (TextView) item.findViewById(R.id.music_list_item_share_num);
            shareLinear = (LinearLayout) item.findViewById(R.id.music_share_linear);
            musicIcon = (CircleImageView) item.findViewById(R.id.musicIcon);
            musicProgress = (CircleProgressView) item.findViewById(R.id.musicProgress);
            playBg = (ImageView) item.findViewById(R.id.play_bg);
            downloadImg = (ImageView) item.findViewById(R.id.music_download_img);
            settingRingLinear = (LinearLayout) item.findViewById(R.id.setting_ring_linear);
            ringImg = (TextView) item.findViewById(R.id.music_ring_img);
            animationFrame = (FrameLayout) item.findViewById(R.id.music_animation);
            musicPlayNum = (TextView) item.findViewById(R.id.music_play_num);
            musicLine = (ImageView) item.findViewById(R.id.music_line);
            newImg = (TextView) item.findViewById(R.id.music_new_img);
        }
    }

    /**
     * 分享
     */
    private void share(RingInfo ringInfo) {
        // Records behavior code 1015 as soon as the share is requested, before the user picks a
        // target or completes the share.
        AppManager.behaviorRecord(ringInfo.getId(), 1015, httpUtils, activity);
        final UMImage image = new UMImage(activity, R.mipmap.share_img);
        // The share link carries the ring id and a fixed type=1 query parameter.
        UMWeb web = new UMWeb("http://share.example:1020/cmweb/single.html?id=" + ringInfo.getId() + "&type=1");
        web.setTitle(ringInfo.getRingName());//标题
        web.setThumb(image);  //缩略图
        web.setDescription("#草莓铃音");//描述
        final String shareId = ringInfo.getId();
        // Opens a share panel limited to four targets. Only onResult and onError react to the
        // outcome.
        new ShareAction(activity).withMedia(web).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            // After a successful share, shows a toast and reports the share with type "2", the
            // ring id and the current user id. The response is ignored.
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(activity, "成功了", Toast.LENGTH_LONG).show();
                Map<String, String> map = new HashMap<>();
                map.put("timestamp", MyApplication.getTime() + "");
                map.put("appKey", Comment.appkey);
                // The signature covers only timestamp and appKey. Fields put into the map after
                // this call are sent but are not part of the signed input, so moving a put above
                // the sign call changes the signature.
                String sign1 = Md5Util.sign(map, Comment.secret);
                map.put("sign", sign1);
                map.put("type", "2");
                map.put("id", shareId);
                map.put("userId", AppManager.getAppManager().getUserInfo().getId());
                String url = URLUtils.getShare();
                RequestParams params = new RequestParams(map);
                HttpUtils.post(activity, url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        }).open();
    }

    /**
     * Shows the dialog first, then passes it the download URL, the ring name and the fixed value
     * 1.
     */
    private void download(RingInfo ringInfo) {
        DownloadDialog downloadDialog = new DownloadDialog(activity, R.style.MyDiaLog);
        downloadDialog.show();
        downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
    }

    /**
     * Posts a signed like toggle for this ring. Nothing happens on network failure, and local
     * state changes only when the response code is "200".
     */
    private void like(final RingInfo ringInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        String sign1 = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign1);
        map.put("userId", AppManager.getAppManager().getUserInfo().getId());
        map.put("typeId", ringInfo.getId());
        String url = URLUtils.getLike();
        RequestParams params = new RequestParams(map);
        // type is added to the request params after they are built, so it is outside the signed
        // map.
        params.put("type", Integer.valueOf("2"));
        HttpUtils.post(activity, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ClickCommentResultInfo likeInfo = new Gson().fromJson(responseString, ClickCommentResultInfo.class);
                if (likeInfo.getCode().equals("200")) {
                    AppManager.behaviorRecord(ringInfo.getId(), 1014, httpUtils, activity);
                    // Local toggle that mirrors the server: isLike 0 with likeNum 5 becomes isLike
                    // 1 with likeNum 6, and the reverse subtracts 1. notifyDataSetChanged then
                    // redraws the like icon.
                    if (ringInfo.getIsLike() == 0) {
                        ringInfo.setIsLike(1);
                        ringInfo.setLikeNum(ringInfo.getLikeNum() + 1);
                    } else {
                        ringInfo.setIsLike(0);
                        ringInfo.setLikeNum(ringInfo.getLikeNum() - 1);
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Records behavior code 1016, then opens CommentActivity with the whole RingInfo under
     * "ring_info" and its id under "composeId".
     */
    private void comment(RingInfo ringInfo) {
        AppManager.behaviorRecord(ringInfo.getId(), 1016, httpUtils, activity);
        String compose_id = ringInfo.getId();
        Intent toComment = new Intent(activity, CommentActivity.class);
        toComment.putExtra("ring_info", ringInfo);
        toComment.putExtra("composeId", compose_id);
        activity.startActivity(toComment);
    }

    /**
     * Builds the cached file path from the ring name, so "Rain" becomes ringCachePath/Rain.mp3,
     * and gives it with the ring to SettingRingDialog before showing it.
     */
    private void settting(final RingInfo ringInfo) {
        String fileName = ringInfo.getRingName() + ".mp3";
        String filePath = UserDir.ringCachePath + File.separator + fileName;
        SettingRingDialog settingRingDialog = new SettingRingDialog(activity, R.style.MyDiaLog);
        String ringingId = ringInfo.getRingingId();
        settingRingDialog.setRingInfo(ringInfo);
        settingRingDialog.setPath(filePath);
        settingRingDialog.show();
    }

    /**
     * Asks the server to set this ring for the current user, identified by the ring's ringingId
     * rather than its id. The signature covers only timestamp and appKey.
     */
    private void settingRing(RingInfo ringInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("userId", AppManager.getAppManager().getUserInfo().getId());
        map.put("ringId", ringInfo.getRingingId());
        String setRing = URLUtils.getSetRing();
        RequestParams params = new RequestParams(map);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(activity, setRing, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Behavior code 1020 is recorded on every parsed response, whatever its code.
                // Codes other than 200 to 203 show nothing.
                GetVipInfo setRingInfo = new Gson().fromJson(responseString, GetVipInfo.class);
                AppManager.behaviorRecord(ringInfo.getId(), 1020, httpUtils, activity);
                String code = setRingInfo.getCode();
                if (code.equals("203")) {//铃音设置失败，需要开通包月
                    OrderRingDialog orderRingDialog = new OrderRingDialog(activity, R.style.MyDiaLog);
                    orderRingDialog.show();
                } else if (code.equals("202")) {//未登陆
                    BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(activity, R.style.MyDiaLog);
                    bindPhoneDialog.show();
                } else if (code.equals("201")) {
                    // Code 201 shows the same failure toast as a transport failure.
                    Toast.makeText(activity, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                } else if (code.equals("200")) {
                    Toast.makeText(activity, "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(activity, "彩铃设置失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setData(List datas) {
        ringInfos = (List<RingInfo>) datas;
        clickedId = -1;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List datas, boolean isLoadMore) {
        if (datas != null && datas.size() > 0) {
            // Appending leaves existing positions unchanged, so clickedId stays valid. The insert
            // starts at the old size: 20 rows plus 10 new gives an insert at 20 with count 10.
            if (isLoadMore) {
                ringInfos.addAll((List<RingInfo>) datas);
                notifyItemRangeInserted(ringInfos.size() - datas.size(), datas.size());
            } else {
                ringInfos = (List<RingInfo>) datas;
                clickedId = -1;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Clicks are handled by the per-view listeners set in onBindViewHolder, so the listener given
     * here is neither stored nor called.
     */
    @Override
    public void setAdapterItemClickListener(AdapterItemClickListener adapterItemClickListener) {

    }
}
