/*
 * Opens the Umeng share panel for an album, a single ring or any web page. After a successful
 * album or ring share it reports the share to the server's share endpoint. One instance is reused,
 * but each getInstance call overwrites the static context, and the two-argument form also
 * overwrites the static userId. That context must be an Activity, because every open method casts
 * it. The open methods store shareType, shareId and isH5 on the instance before opening the panel,
 * and the single shared listener reads them on success, so a result is reported with the values of
 * the most recent open call.
 */
package com.minerio.ring.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.model.AlbumDetailInfo;
import com.minerio.ring.model.RingInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ShareUtil {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static  ShareUtil instance;
    /**
     * Sent as the type parameter of the share report; only openAlbum and openSingle set it, from
     * their caller's argument.
     */
    private int shareType = 0;
    /**
     * True after an openH5 call, which makes onResult return before the server report; openAlbum
     * and openSingle set it back to false.
     */
    private boolean isH5 = false;
    /**
     * Static, so every caller shares it and each getInstance call replaces it; the toasts, the
     * HTTP post and the Activity cast all use whichever context was passed last.
     */
    private static Context context;
    private String shareId;
    /**
     * Only the two-argument getInstance sets it; the one-argument form leaves the last value in
     * place, which is null if it was never set.
     */
    private static String userId;
    /**
     * One listener serves all four open methods; only onResult and onError do anything.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context,"成功了",Toast.LENGTH_LONG).show();
            if(isH5){
                return;
            }
            Map<String,String> params = new HashMap<>();
            params.put("timestamp",MyApplication.getTime()+"");
            params.put("appKey",Comment.appkey);
            // The signature is taken while the map holds only timestamp and appKey, so it is
            // computed from a map without type, id and userId, which are put afterwards.
            params.put("sign", Md5Util.sign(params, Comment.secret));
            params.put("type",shareType+"");
            params.put("id",shareId);
            params.put("userId",userId);
            String url = URLUtils.getShare();
            RequestParams requestParams = new RequestParams(params);
            Log.e("share add",requestParams.toString());
            // The response is only logged and a failed post is ignored: nothing is retried or
            // shown to the user, and the success toast has already appeared.
            HttpUtils.post(context, url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.e("share add",responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context,"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    /**
     * Sets both static fields before the null check, so even when the instance already exists, the
     * new context and userId apply to the next share.
     */
    public static ShareUtil getInstance(Context context, String userId) {
        ShareUtil.context = context;
        ShareUtil.userId = userId;
        // 先判断是否已经实例化过，没有就实例化新的实例
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (ShareUtil.class) {
                if (instance == null) {
                    instance = new ShareUtil();
                }
            }
        }
        return instance;
    }
    /**
     * Works like the two-argument form but keeps the previously stored userId.
     */
    public static ShareUtil getInstance(Context context) {
        ShareUtil.context = context;
        // 先判断是否已经实例化过，没有就实例化新的实例
        if (instance == null) {
            synchronized (ShareUtil.class) {
                if (instance == null) {
                    instance = new ShareUtil();
                }
            }
        }
        return instance;
    }
    public void openAlbum(AlbumDetailInfo albumDetailInfo,int shareType){
        isH5 = false;
        // Every share type uses the same bundled image as its thumbnail.
        UMImage imagelocal = new UMImage(context, R.mipmap.share_img);
        UMWeb web = new UMWeb("http://t.ringhost.example:1020/cmweb/musicList.html?id="+albumDetailInfo.getAlbumId()+"&type=3");
        web.setTitle(albumDetailInfo.getName());//标题
        web.setThumb(imagelocal);  //缩略图
        web.setDescription("#懒人铃声#");//描述
        // Stored for onResult, so an album share reports the album id as its id.
        this.shareType = shareType;
        shareId = albumDetailInfo.getAlbumId();
        // The cast requires the stored context to be an Activity; every open method offers the
        // same four platforms.
        new ShareAction((Activity) context).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }
    public void openSingle(RingInfo ringInfo, int shareType){
        isH5 = false;
        // Only single-ring shares log this analytics event.
        MobclickAgent.onEvent(context, "80007");
        UMImage imagelocal = new UMImage(context, R.mipmap.share_img);
        UMWeb web = new UMWeb("http://t.ringhost.example:1020/cmweb/single.html?id="+ringInfo.getId()+"&type=1");
        web.setTitle(ringInfo.getRingName());//标题
        web.setThumb(imagelocal);  //缩略图
        web.setDescription("#懒人铃声");//描述
        shareId = ringInfo.getId();
        this.shareType = shareType;
        new ShareAction((Activity) context).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }
    public void openH5(String url,String title){
        // No shareId or shareType is set here, because isH5 stops onResult before they would be
        // sent.
        isH5 = true;
        UMImage imagelocal = new UMImage(context, R.mipmap.share_img);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(imagelocal);  //缩略图
        web.setDescription("#懒人铃声");//描述
        new ShareAction((Activity) context).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }
    /**
     * Same as the two-argument openH5, but the description comes from the caller instead of the
     * fixed tag.
     */
    public void openH5(String url,String title,String description){
        isH5 = true;
        UMImage imagelocal = new UMImage(context, R.mipmap.share_img);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(imagelocal);  //缩略图
        web.setDescription(description);//描述
        new ShareAction((Activity) context).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }

}
