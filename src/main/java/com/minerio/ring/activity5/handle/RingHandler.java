/*
 * Gathers the per-item actions that list and detail screens run on ring, article and short-video
 * items: setting a ring through the server, sharing, downloading, liking, commenting, opening
 * related screens, and turning a short video into a local ring. settingRing, both like methods and
 * comment first pass LogonHandler.checkLogon and do their work in its finish callback. Server
 * calls build a timestamp, appKey and sign map, post it through an HttpUtils client, and react in
 * the response handler with toasts, dialogs or changes to the passed model. The short-video path
 * chains getBackgroundMusic, getVideoDownloadUrl, DownloadDialog and OpenVideoDiyActivity. That
 * video is kept in mShortVideoInfo so that sls and addVideoNum can later report which video a ring
 * came from.
 */
package com.minerio.ring.activity5.handle;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.activity.VideoDiyCropActivity;
import com.app.videodiy.util.UserDir;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.CommentActivity;
import com.minerio.ring.activity.MoreArticleActivity;
import com.minerio.ring.activity.MusicArticleDetaiActivity;
import com.minerio.ring.activity.VipActivity;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.dialog.SettingTipsDialog;
import com.minerio.ring.diy.MyDiyActivity;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.diy.util.RingtoneUtils;
import com.app.videodiy.util.StringTool;
import com.minerio.ring.diy.util.VideoHandler;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.model.ResultDataInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.Constants;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.PhoneUtil;
import com.minerio.ring.util.RingUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.ValueUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.vondear.rxtool.RxActivityTool;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Holds one Activity for its whole life, and every toast, dialog, popup and startActivity goes
 * through it, so an instance belongs to one screen.
 */
public class RingHandler {
    private Activity activity;

    /**
     * Loading popup of settingRing, kept in a field so the asynchronous failure and success
     * handlers can both dismiss it; each checks for null first.
     */
    private PopupWindow popupWindow;

    public RingHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置铃声
     *
     * @param ringInfo
     */
    public void settingRing(RingInfo ringInfo) {



        // The request is built only inside finish, after checkLogon calls back, so nothing below
        // runs before that callback.
        LogonHandler.checkLogon(activity, new LogonHandler.LogonHandlerListener() {
            @Override
            public void finish() {

                // The user record is read again after logon; if it is still null the method stops
                // before any popup is shown, so nothing needs dismissing.
                if (AppManager.getAppManager().getUserInfo() == null)
                    return;

                String userPhone = AppManager.getAppManager().getUserInfo().getUserPhone();
                AppManager.getAppManager().getUserInfo().getIsVisitor();

                // Only a user level of exactly "1" (case ignored) may set a ring; any other level,
                // including null, is sent to VipActivity instead and no request is made.
                if (!"1".equalsIgnoreCase(AppManager.getAppManager().getUserInfo().getUserLevel())) {
                    RxActivityTool.skipActivity(activity, VipActivity.class);
                    return;
                }
                // The number check runs only when a phone is on record; a result of "3" from
                // PhoneUtil.execute stops with a toast before the loading popup or any request.
                if (!ValueUtil.StringEmpty(userPhone)) {

                    if ("3".equals(PhoneUtil.execute(userPhone))) {
                        Toast.makeText(activity, "暂不支持电信号码设置！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Shown before the post, and both response handlers end by dismissing it.
                popupWindow = DialogTool.showLoading(activity, "设置中...");
                MobclickAgent.onEvent(activity, "80012");
                Map<String, String> params = new HashMap<String, String>();
                params.put("timestamp", MyApplication.getTime() + "");
                params.put("appKey", Comment.appkey);
                // When sign is computed the map holds only timestamp and appKey; anything put
                // afterwards is sent but was not in the map at signing time, so moving a put above
                // this line changes what is signed.
                params.put("sign", Md5Util.sign(params, Comment.secret));
                // userId and ringId are added after the sign, so they travel with the request
                // without having been part of the signed map.
                params.put("userId", AppManager.getAppManager().getUserInfo().getId());
                params.put("ringId", ringInfo.getRingingId());
                String url = URLUtils.getSetRing();
                RequestParams params1 = new RequestParams(params);
                // The timeout is set on the shared field, unlike getVideoDownloadUrl, which uses
                // its own instance.
                httpUtils.setTimeOut(10000);
                httpUtils.post(activity, url, params1, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        Toast.makeText(activity, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // An empty or null body counts as failure. Otherwise the code field picks
                        // the outcome: "203" opens OrderRingDialog, "202" opens BindPhoneDialog,
                        // "200" records the behaviour and confirms, and "201" or any other code
                        // shows the failure toast.
                        if (responseString != null && !"".equals(responseString)) {
                            Gson gson = new Gson();
                            GetVipInfo info = gson.fromJson(responseString, GetVipInfo.class);
                            if (info.getCode().equals("203")) {
                                new OrderRingDialog(activity, R.style.MyDiaLog).show();
                            } else if (info.getCode().equals("202")) {
                                new BindPhoneDialog(activity, R.style.MyDiaLog).show();
                            } else if (info.getCode().equals("201")) {
                                Toast.makeText(activity, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                            } else if (info.getCode().equals("200")) {
                                // Behaviour 1020 is recorded against ringInfo.getId(), not the
                                // ringing id that was sent as ringId.
                                AppManager.behaviorRecord(ringInfo.getId(), 1020, httpUtils, activity);
                                Toast.makeText(activity, "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        }
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Shared callback for share(MusicArticleInfo); it only toasts and reports nothing to the
     * server, unlike the per-call listener in share(RingInfo).
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(activity, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(activity, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


    /**
     * 分享
     *
     * @param musicArticleInfo
     */
    public void share(MusicArticleInfo musicArticleInfo) {
        MobclickAgent.onEvent(activity, "80007");
        UMImage image = new UMImage(activity, R.mipmap.share_img);
        // The shared page is keyed by the article's newsId with type=2, while share(RingInfo) uses
        // the ring id with type=1.
        UMWeb web = new UMWeb("http://ringshare.example:1020/cmweb/article.html?id=" + musicArticleInfo.getNewsId() + "&type=2");
        web.setTitle(musicArticleInfo.getTitle());//标题
        web.setThumb(image);  //缩略图
        web.setDescription("#草莓铃音");//描述

        // The panel offers four targets, and the outcome arrives in shareListener.
        new ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }

    /**
     * 分享
     *
     * @param ringInfo
     */
    public void share(final RingInfo ringInfo) {
        MobclickAgent.onEvent(activity, "80007");
        UMImage image = new UMImage(activity, R.mipmap.share_img);
        UMWeb web = new UMWeb("http://ringshare.example:1020/cmweb/single.html?id=" + ringInfo.getId() + "&type=1");
        web.setTitle(ringInfo.getRingName());//标题
        web.setThumb(image);  //缩略图
        web.setDescription("#草莓铃音");//描述

        // Captured once so the callback posts the id the share started with.
        final String shareId = ringInfo.getId();
        new ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                        // Only a successful share reaches the server: behaviour 1015 is recorded,
                        // then a share report is posted with type 2 and the ring id, and its
                        // response is ignored.
                        AppManager.behaviorRecord(ringInfo.getId(), 1015, httpUtils, activity);
                        Toast.makeText(activity, "成功了", Toast.LENGTH_LONG).show();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("timestamp", MyApplication.getTime() + "");
                        params.put("appKey", Comment.appkey);
                        params.put("sign", Md5Util.sign(params, Comment.secret));
                        params.put("type", 2 + "");
                        params.put("id", shareId);
                        // Reads the user record without a null check, so this callback expects a
                        // logged-in user even though share itself does not call checkLogon.
                        params.put("userId", AppManager.getAppManager().getUserInfo().getId());
                        String url = URLUtils.getShare();
                        RequestParams params1 = new RequestParams(params);
                        httpUtils.post(activity, url, params1, new TextHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }

    /**
     * One async client shared by most requests here and passed to AppManager's record helpers; as
     * an instance initializer it is ready before the constructor body runs, so its place below the
     * methods does not matter.
     */
    private HttpUtils httpUtils = new HttpUtils();

    /**
     * 下载
     *
     * @param ringInfo
     */
    public void download(final RingInfo ringInfo) {
        // DownloadDialog gets the ring's download url, its name and kind 1 (getBackgroundMusic
        // passes 2 for videos); behaviour and download records are posted only when complete
        // reports true.
        MobclickAgent.onEvent(activity, "80006");
        DownloadDialog downloadDialog = new DownloadDialog(activity, R.style.MyDiaLog);
        downloadDialog.show();
        downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
        downloadDialog.setOnDownloadCompleteListener(new DownloadDialog.DownloadComplete() {
            @Override
            public void complete(boolean b) {
                if (b) {
                    AppManager.behaviorRecord(1013, httpUtils, activity);
                    AppManager.downloadRecord(activity, httpUtils, ringInfo.getId());
                }
            }
        });
    }

    /**
     * 点赞
     */
    public void like(final RingInfo info, final RingHandlerListener listener) {

        // After logon the like request carries typeId = ring id, plus type 2 as an Integer put
        // into RequestParams outside the signed map; the article version sends type 1.
        LogonHandler.checkLogon(activity, new LogonHandler.LogonHandlerListener() {
            @Override
            public void finish() {
                MobclickAgent.onEvent(activity, "80008");
                Map<String, String> params = new HashMap<String, String>();
                params.put("timestamp", MyApplication.getTime() + "");
                params.put("appKey", Comment.appkey);
                params.put("sign", Md5Util.sign(params, Comment.secret));
                params.put("userId", AppManager.getAppManager().getUserInfo().getId());
                params.put("typeId", info.getId());
                String url = URLUtils.getLike();
                RequestParams params1 = new RequestParams(params);
                params1.put("type", Integer.valueOf("2"));
                httpUtils.post(activity, url, params1, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        // On code "200" the local model is flipped rather than reloaded: isLike 0
                        // with likeNum 5 becomes 1 and 6, and any other isLike value becomes 0
                        // with likeNum one lower. Other codes and transport failures leave the
                        // model and listener untouched.
                        if (resultInfo.getCode().equals("200")) {
                            AppManager.behaviorRecord(info.getId(), 1014, httpUtils, activity);
                            if (info.getIsLike() == 0) {
                                info.setIsLike(1);
                                info.setLikeNum(info.getLikeNum() + 1);
                            } else {
                                info.setIsLike(0);
                                info.setLikeNum(info.getLikeNum() - 1);
                            }
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
            }
        });

    }

    /**
     * 点赞
     */
    public void like(final MusicArticleInfo info, final RingHandlerListener listener) {
        // Same flow as like(RingInfo), but keyed by newsId with type 1, and no behaviour record is
        // posted on success.
        LogonHandler.checkLogon(activity, new LogonHandler.LogonHandlerListener() {
            @Override
            public void finish() {
                MobclickAgent.onEvent(activity, "80007");
                Map<String, String> params = new HashMap<String, String>();
                params.put("timestamp", MyApplication.getTime() + "");
                params.put("appKey", Comment.appkey);
                params.put("sign", Md5Util.sign(params, Comment.secret));
                params.put("userId", AppManager.getAppManager().getUserInfo().getId());
                params.put("typeId", info.getNewsId());
                String url = URLUtils.getLike();
                RequestParams params1 = new RequestParams(params);
                params1.put("type", Integer.valueOf("1"));
                httpUtils.post(activity, url, params1, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {
                            // The test is the reverse of the ring version: only isLike 1 counts as
                            // liked, so isLike 1 with likeNum 5 becomes 0 and 4, and any other
                            // value becomes 1 with likeNum plus one.
                            if (info.getIsLike() == 1) {
                                info.setIsLike(0);
                                info.setLikeNum(info.getLikeNum() - 1);
                            } else {
                                info.setIsLike(1);
                                info.setLikeNum(info.getLikeNum() + 1);
                            }
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
            }
        });
    }

    /**
     * 评论
     */
    public void comment(final RingInfo ringInfo) {

        // CommentActivity gets the whole RingInfo under "ring_info" and its id under "composeId",
        // and opens only from the logon callback.
        LogonHandler.checkLogon(activity, new LogonHandler.LogonHandlerListener() {
            @Override
            public void finish() {
                MobclickAgent.onEvent(activity, "80005");
                String composeId = ringInfo.getId();
                Intent intent = new Intent(activity, CommentActivity.class);
                intent.putExtra("ring_info", ringInfo);
                intent.putExtra("composeId", composeId);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 设置
     *
     * @param ringInfo
     */
    public void settting(RingInfo ringInfo) {
        // Without write-settings permission, as RingUtil.getWriteSetting reports it, only the tips
        // dialog shows. Otherwise SettingRingDialog is given the ring and its cached file path,
        // e.g. ringName "Rain" gives ringCachePath + separator + "Rain.mp3".
        MobclickAgent.onEvent(activity, "80004");
        if (!RingUtil.getWriteSetting(activity)) {
            SettingTipsDialog dialog = new SettingTipsDialog(activity, R.style.MyDiaLog);
            dialog.show();
        } else {
            String path = UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3";
            SettingRingDialog setRingDialog = new SettingRingDialog(activity, R.style.MyDiaLog);
            ringInfo.getRingingId();
            setRingDialog.setRingInfo(ringInfo);
            setRingDialog.setPath(path);
            setRingDialog.show();
        }
    }

    /**
     * 点击更多
     */
    public void gotoMoreArticleActivity(MusicArticleInfo musicArticleInfo) {
        // MoreArticleActivity receives only the article's typeId.
        Intent intent = new Intent(activity, MoreArticleActivity.class);
        intent.putExtra("typeId", musicArticleInfo.getTypeId());
        activity.startActivity(intent);
    }

    /**
     * 挑转页面
     */
    public void gotoMusicArticleDetaiActivity(MusicArticleInfo musicArticleInfo) {
        // The detail screen is keyed by newsId together with the article type.
        Intent intent = new Intent(activity, MusicArticleDetaiActivity.class);
        intent.putExtra("newsId", musicArticleInfo.getNewsId());
        intent.putExtra("type", musicArticleInfo.getType());
        activity.startActivity(intent);
    }


    /**
     * Video last passed to getBackgroundMusic; addVideoNum reads its videoId, so sls with
     * source_type 1 needs getBackgroundMusic to have run first on this instance.
     */
    private ShortVideoInfo mShortVideoInfo;

    /**
     * Works as a loop over three states. A video cached at ringCachePath/name.mp4 opens the crop
     * screen. Without a download url, one is fetched and the method calls itself again. With a url
     * but no file, DownloadDialog starts; on success it counts the download and calls itself
     * again, which reaches the first state once the file is at that path.
     */
    public void getBackgroundMusic(ShortVideoInfo shortVideoInfo) {
        mShortVideoInfo = shortVideoInfo;
        String path = UserDir.ringCachePath + File.separator + shortVideoInfo.getName() + ".mp4";
        if (FileUtil.isExist(path)) {
            if (shortVideoInfo.getRingName() == null) {
                shortVideoInfo.getName();
            }
            OpenVideoDiyActivity(path);
        } else {
            // Null and empty url are handled alike; if fetching fails the loop stops with
            // getVideoDownloadUrl's own toast.
            if (shortVideoInfo.getDownloadUrl() == null || shortVideoInfo.getDownloadUrl().length() == 0) {
                Toast.makeText(activity, "获取铃声下载连接中....", Toast.LENGTH_SHORT).show();
                getVideoDownloadUrl(shortVideoInfo, new GetDataListener() {
                    @Override
                    public void onSuccess(String url) {
                        shortVideoInfo.setDownloadUrl(url);
                        getBackgroundMusic(shortVideoInfo);
                    }
                });
            } else {
                DownloadDialog dialog = new DownloadDialog(activity, R.style.MyDiaLog);
                // The listener is attached before show and setUrl, and kind 2 marks this as a
                // video download.
                dialog.setOnDownloadCompleteListener(new DownloadDialog.DownloadComplete() {
                    @Override
                    public void complete(boolean b) {
                        if (b) {
                            getVideoAddDownloadNum(shortVideoInfo);
                            getBackgroundMusic(shortVideoInfo);
                        }
                    }
                });
                dialog.show();
                dialog.setUrl(shortVideoInfo.getDownloadUrl(), shortVideoInfo.getName(), 2);
            }

        }

    }

    /**
     * Reports a finished video download with videoId, userId and a fixed channelCode, and only
     * logs the response. A null video returns before anything is built, but the user record is
     * read without a check.
     */
    public void getVideoAddDownloadNum(ShortVideoInfo shortVideoInfo) {

        if (shortVideoInfo == null) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        params.put("sign", Md5Util.sign(params, Comment.secret));
        params.put("videoId", shortVideoInfo.getVideoId());
        params.put("userId", AppManager.getAppManager().getUserInfo().getId());
        params.put("channelCode", "100003");

        String url = URLUtils.getVideoAddDownloadNum();
        RequestParams params1 = new RequestParams(params);
        httpUtils.post(activity, url, params1, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("video add", responseString);
            }
        });
    }


    /**
     * Runs VideoHandler.muxerAudio on a worker thread to keep it off the UI thread, then returns
     * to the UI thread for the popup or toast. The target is DIY_RING_DATA + name + ".mp3" joined
     * with no separator added, so name "clip" gives DIY_RING_DATA + "clip.mp3". Success opens sls
     * with source_type 1, so setting that ring also adds a count for the current video.
     */
    private void saveBackgroundMusic(final String path, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String new_path = UserDir.DIY_RING_DATA + name + ".mp3";
                final boolean isSuccess = VideoHandler.muxerAudio(path, new_path);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            //提示设置铃声
                            sls(new_path, name, 1);
                        } else {
                            Toast.makeText(activity, "获取失败！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A missing file returns quietly. Otherwise a MediaPlayer is prepared synchronously just to
     * read the duration in milliseconds, released at once, and the crop screen starts with the
     * path and that duration; an IOException releases the player and starts nothing.
     */
    private void OpenVideoDiyActivity(String video_path) {

        File file = new File(video_path);
        if (!file.exists()) return;

        Intent intent = new Intent(activity, VideoDiyCropActivity.class);
        intent.putExtra("video_path", video_path);

        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(video_path);
            mp.prepare();
            int duration = mp.getDuration();
            mp.release();
            intent.putExtra("duration", duration);
            activity.startActivity(intent);
        } catch (IOException e) {
            mp.release();
            e.printStackTrace();
        }
    }

    /**
     * 保存
     *
     * @param audio_path
     */
    private void save(final String audio_path) {
        // Rename popup prefilled from the audio file name through StringTool.getFileNameNoEx; the
        // confirm button checks the name, then extracts on a worker thread while a loading popup
        // shows.
        View contentView = View.inflate(activity, R.layout.diy_rename, null);
        DialogTool.showPopupWindow(contentView, Gravity.CENTER);

        ImageView rename_close = (ImageView) contentView.findViewById(R.id.diy_rename_close);
        ImageView rename_del = (ImageView) contentView.findViewById(R.id.diy_rename_delete2);
        rename_del.setVisibility(View.VISIBLE);
        final EditText rename_et = (EditText) contentView.findViewById(R.id.diy_rename_et);
        Button button = (Button) contentView.findViewById(R.id.diy_rename_qd);
        rename_et.setText(StringTool.getFileNameNoEx(new File(audio_path).getName()));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty text is refused; a name made of spaces passes and becomes
                // part of the path.
                if ("".equals(rename_et.getText() + "")) {
                    Toast.makeText(activity, "名字不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // Path is DIY_RING_DATA + typed name + ".mp3", with no separator inserted.
                    final String new_path = UserDir.DIY_RING_DATA + rename_et.getText() + ".mp3";
                    final PopupWindow popupWindow = DialogTool.showLoading(activity);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean isSuccess = VideoHandler.muxerAudio(audio_path, new_path);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        Intent intent = new Intent(activity, MyDiyActivity.class);
                                        activity.startActivity(intent);
                                    } else {
                                        Toast.makeText(activity, "获取失败！", Toast.LENGTH_LONG).show();
                                    }
                                    // Dismissed on the UI thread in both outcomes, after the
                                    // success screen or failure toast.
                                    popupWindow.dismiss();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * 获取下载链接
     */
    public void getVideoDownloadUrl(final ShortVideoInfo videoInfo, final GetDataListener listener) {
        // Uses its own HttpUtils with a 10 second timeout rather than the shared field, and
        // videoId goes into RequestParams after they are built from the signed map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        params.put("sign", Md5Util.sign(params, Comment.secret));
        RequestParams params1 = new RequestParams(params);
        params1.put("videoId", videoInfo.getVideoId());

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.setTimeOut(10000);
        String url = URLUtils.getVideoDownload();
        httpUtils.post(activity, url, params1, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(activity, "视频下载地址获取失败，暂时无法下载。", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The listener gets the data string only for code "200" with non-empty data. An
                // empty body, a transport failure or empty data shows the failure toast, while a
                // different code ends with neither toast nor callback.
                Log.e("music down", responseString);
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    ResultDataInfo resultDataInfo = gson.fromJson(responseString, ResultDataInfo.class);

                    if (resultDataInfo.getCode().equals("200")) {
                        if (resultDataInfo.getData() != null && resultDataInfo.getData().length() > 0) {
                            listener.onSuccess(resultDataInfo.getData());
                        } else {
                            Toast.makeText(activity, "视频下载地址获取失败，暂时无法下载。", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(activity, "视频下载地址获取失败，暂时无法下载。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Bottom popup for using a local audio file as notification, alarm or incoming-call ring. Each
     * row first shows the current title from RingtoneUtils.getRingtoneTitleList for its type, and
     * its button replaces that label with name after setting. Tapping the outer layout closes the
     * popup.
     */
    public void sls(final String path, final String name, final int source_type) {
        View contentView = View.inflate(activity, R.layout.my_diy_list_sls_layout, null);
        final PopupWindow popupWindow = DialogTool.showPopupWindow(contentView, Gravity.BOTTOM);

        RelativeLayout my_diy_list_sls_rl = (RelativeLayout) contentView.findViewById(R.id.my_diy_list_sls_rl);
        final TextView my_diy_list_sls_wddx_name = (TextView) contentView.findViewById(R.id.my_diy_list_sls_wddx_name);
        final TextView my_diy_list_sls_wdnz_name = (TextView) contentView.findViewById(R.id.my_diy_list_sls_wdnz_name);
        final TextView my_diy_list_sls_wdld_name = (TextView) contentView.findViewById(R.id.my_diy_list_sls_wdld_name);

        TextView my_diy_list_sls_title = (TextView) contentView.findViewById(R.id.my_diy_list_sls_title);
        my_diy_list_sls_title.setText("设置“" + name + "”为：");

        final Button my_diy_list_sls_wddx_btn = (Button) contentView.findViewById(R.id.my_diy_list_sls_wddx_btn);
        final Button my_diy_list_sls_wdnz_btn = (Button) contentView.findViewById(R.id.my_diy_list_sls_wdnz_btn);
        final Button my_diy_list_sls_wdld_btn = (Button) contentView.findViewById(R.id.my_diy_list_sls_wdld_btn);

        //获取我的通知铃声名字
        my_diy_list_sls_wddx_name.setText(RingtoneUtils.getRingtoneTitleList(RingtoneManager.TYPE_NOTIFICATION, activity));
        //获取我的闹钟名字
        my_diy_list_sls_wdnz_name.setText(RingtoneUtils.getRingtoneTitleList(RingtoneManager.TYPE_ALARM, activity));
        //获取来电铃声名字
        my_diy_list_sls_wdld_name.setText(RingtoneUtils.getRingtoneTitleList(RingtoneManager.TYPE_RINGTONE, activity));

        my_diy_list_sls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Each of the three buttons follows the same order: log an event, check write-settings
        // permission and show the tips dialog if it is missing, otherwise set the ring through two
        // RingtoneUtils calls, update the label, and for source_type 1 add a set count of the
        // matching Constants type for the current video.
        my_diy_list_sls_wddx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(activity, "80009");
                if (!RingUtil.getWriteSetting(activity)) {
                    SettingTipsDialog dialog = new SettingTipsDialog(activity, R.style.MyDiaLog);
                    dialog.show();
                } else {
                    RingtoneUtils.setMyNotification(path, activity);
                    RingtoneUtils.setMyRingtone2(path, activity, RingtoneManager.TYPE_NOTIFICATION, "设置短信铃声成功！");
                    my_diy_list_sls_wddx_name.setText(name);
                    if (source_type == 1) {
                        addVideoNum(Constants.SET_NUM_TYPE_SMS_RING);
                    }
                }
            }
        });
        // Alarm row: the same steps with TYPE_ALARM and SET_NUM_TYPE_ALARM_RING.
        my_diy_list_sls_wdnz_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(activity, "80010");
                if (!RingUtil.getWriteSetting(activity)) {
                    SettingTipsDialog dialog = new SettingTipsDialog(activity, R.style.MyDiaLog);
                    dialog.show();
                } else {
                    RingtoneUtils.setMyAlarm(path, activity);
                    RingtoneUtils.setMyRingtone2(path, activity, RingtoneManager.TYPE_ALARM, "设置闹钟铃声成功！");
                    my_diy_list_sls_wdnz_name.setText(name);
                    if (source_type == 1) {
                        addVideoNum(Constants.SET_NUM_TYPE_ALARM_RING);
                    }
                }
            }
        });
        // Incoming-call row: the same steps with TYPE_RINGTONE and SET_NUM_TYPE_PHONE_RING.
        my_diy_list_sls_wdld_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(activity, "80011");
                if (!RingUtil.getWriteSetting(activity)) {
                    SettingTipsDialog dialog = new SettingTipsDialog(activity, R.style.MyDiaLog);
                    dialog.show();
                } else {
                    RingtoneUtils.setMyRingtone(path, activity);
                    RingtoneUtils.setMyRingtone2(path, activity, RingtoneManager.TYPE_RINGTONE, "设置来电铃声成功！");
                    my_diy_list_sls_wdld_name.setText(name);
                    if (source_type == 1) {
                        addVideoNum(Constants.SET_NUM_TYPE_PHONE_RING);
                    }
                }
            }
        });
    }

    /**
     * Sends the set count through ApiTools.addSetNum for mShortVideoInfo, so it needs
     * getBackgroundMusic to have stored a video first; type is one of the Constants SET_NUM_TYPE
     * values that sls passes.
     */
    public void addVideoNum(int type) {
        ApiTools.addSetNum(activity, type, mShortVideoInfo.getVideoId());
    }


    /**
     * Called by getVideoDownloadUrl from the response handler with a non-empty download url.
     */
    public interface GetDataListener {
        public void onSuccess(String data);
    }

    /**
     * Both like methods call onSuccess after code "200", once the passed model already holds the
     * new like state and count.
     */
    public interface RingHandlerListener {

        public void onSuccess();

        public void onFailure();
    }
}
