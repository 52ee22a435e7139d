/*
 * Connects the app to Umeng push and wraps the server calls about push messages. initUpush
 * registers three things: a message handler that builds each notification itself, a click handler
 * that opens a screen chosen from the message's custom JSON, and a registration callback that
 * stores the device token in Constant. setUmengToken, readPush, deletePush and readAllPush post
 * requests signed with appKey and timestamp for the user stored in AppManager. Apart from the
 * token flag, they only log the replies.
 */
package com.minerio.ring.activity5.handle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.activity5.MusicArticleDetaiActivity;
import com.minerio.ring.activity5.MyWebView;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler {

    /**
     * Bound to the main looper in initUpush so that custom-message work runs on the UI thread. It
     * stays null until initUpush runs.
     */
    private Handler handler;

    /**
     * The fully qualified class name, used as the log tag.
     */
    private static final String TAG = PushHandler.class.getName();

    public void initUpush(Context context){
        final PushAgent mPushAgent = PushAgent.getInstance(context);
        handler = new Handler(context.getMainLooper());
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setMessageHandler(new UmengMessageHandler(){
            //通知消息的回调方法
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // The message is serialized only for the log line; the superclass call does the
                // SDK's default handling.
                String msgJson = new Gson().toJson(msg);
                super.dealWithNotificationMessage(context, msg);
                Log.e(TAG, "dealWithNotificationMessage: 通知的回调方法" + msgJson);
            }
            //自定义消息的回调方法
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Custom messages only produce a log entry on the main thread; nothing is shown to
                // the user.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                            Log.e(TAG,"run: 自定义消息的回调方法");
                    }
                });
            }
            //自定义通知栏样式的回调方法
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Log.e(TAG,"getNotification:自定义通知栏样式的回调方法 ");
                // Each notification first broadcasts MSG_TIP_ACTION so receivers in the app can
                // react. The notification returned here then replaces the SDK's default layout.
                context.sendBroadcast(new Intent("com.minerio.ring.MSG_TIP_ACTION"));
                Bitmap bitmap = getLargeIcon(context, msg);
                return sendNotification(context, msg, bitmap);
            }
        });

        // Only launchApp and dealWithCustomAction route to openPageView. openUrl and openActivity
        // keep the SDK's behavior and just log.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                // The default launch runs first, then the screen for the message opens on top of
                // it.
                super.launchApp(context, msg);
                Log.e(TAG, "launchApp: ");
                openPageView(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
                Log.e(TAG, "openUrl: ");
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                Log.e(TAG, "openActivity: " );
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Log.e(TAG, "dealWithCustomAction: ");
                openPageView(context, msg);
            }
        });
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(final String deviceToken) {
                //注册成功会返回device_token
                Log.e(TAG,"onSuccess注册成功：deviceToken：-------->  " + deviceToken);
                // imeiLogin omits umengToken while this field is null, and setUmengToken sends
                // nothing until it is set.
                Constant.deviceToken = deviceToken;
            }
            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG,"onFailure注册失败：-------->  " + "s:" + s+",s1:"+s1);
            }
        });

    }

    /**
     * Routes a clicked message by its custom JSON. For
     * {"taskType":"2","id":"7","contentId":"15","contentTitle":"Song"} it opens
     * MusicArticleDetaiActivity with newsId "15", name "Song" and push_id "7".
     */
    private void openPageView(Context context, UMessage msg) {
        try {
            JSONObject jsonobject = new JSONObject(msg.custom);
            // getString coerces numbers, so taskType may arrive as 2 or "2". The id key is
            // required for every type, and a missing key throws JSONException, which is only
            // printed.
            int taskType = Integer.parseInt(jsonobject.getString("taskType"));
            String id = jsonobject.getString("id");
            // Any taskType other than 1, 2 or 3 opens nothing.
            switch (taskType) {
                case 1:
                    String contentId = jsonobject.getString("contentId");
                    Intent intent = new Intent(context, AlbumDetailActivity.class);
                    intent.putExtra("albumId", contentId);
                    intent.putExtra("push_id", id);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context passed
                    // in is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 2:
                    String contentId2 = jsonobject.getString("contentId");
                    String contentTitle = jsonobject.getString("contentTitle");
                    Intent intent2 = new Intent(context, MusicArticleDetaiActivity.class);
                    intent2.putExtra("newsId", contentId2);
                    intent2.putExtra("name", contentTitle);
                    intent2.putExtra("push_id", id);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                    break;
                case 3:
                    // Type 3 reads id again into id2, which holds the same value as id.
                    String url = jsonobject.getString("url");
                    String id2 = jsonobject.getString("id");
                    Intent intent3 = new Intent(context, MyWebView.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent3.putExtra("push_id", id2);
                    intent3.putExtra("url", url);
                    context.startActivity(intent3);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the notification for the SDK to show. On API 26 and above it needs a channel;
     * recreating the "static" channel on each call reuses the existing channel id.
     */
    private Notification sendNotification(Context context, UMessage msg, Bitmap bitmap) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // IMPORTANCE_HIGH allows heads-up display. Once the channel exists, later calls cannot
            // change its importance.
            NotificationChannel channel = new NotificationChannel("static", "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"static");
            // Title, text and ticker come straight from the push. Auto-cancel removes the
            // notification when it is tapped, and setWhen stamps it with the build time.
            builder.setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(msg.ticker)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                // BigTextStyle shows the full text when the notification is expanded instead of
                // one truncated line.
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(msg.title).bigText(msg.text);
                builder.setStyle(bigTextStyle);
            }
            Notification notification = builder.getNotification();
            return notification;
        }else{
            // Below API 26 there are no channels, so the builder takes no channel id. The content
            // matches the branch above.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(msg.ticker)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(msg.title).bigText(msg.text);
                mBuilder.setStyle(bigTextStyle);
            }
            Notification notification = mBuilder.build();
            return notification;
        }
    }

    /**
     * Sends the push token only until the server accepts it. The preference flag is set only on a
     * 200 reply, so failures retry on the next call, and nothing is sent before the token has
     * arrived. A user must be stored in AppManager, since its id is read unconditionally.
     */
    public static void setUmengToken(final HttpUtils httpUtils, Context context, final SharedPreferences sp) {
        boolean isSet = sp.getBoolean("is_set_umengToken", false);
        if (isSet || Constant.deviceToken == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        // As in the other requests here, the signature covers only timestamp and appKey, because
        // it is computed before sign, userId and the token are added.
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        // getUserInfo() is dereferenced directly, so a user must be stored before this point is
        // reached.
        String userId = AppManager.getAppManager().getUserInfo().getId();
        params.put("userId", userId);
        params.put("umengToken", Constant.deviceToken);

        String url = URLUtils.getSetUmengToken();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(20000);
        HttpUtils.post(context, url, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("login ", " login failure " + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                InfoResult infoResult = gson.fromJson(s, InfoResult.class);
                if ("200".equals(infoResult.getCode())){
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("is_set_umengToken", true);
                    // commit writes synchronously, so the flag is on disk before the callback
                    // returns.
                    editor.commit();
                }
            }
        });


    }

    /**
     * Marks one push, identified by push_id, as read for the stored user; the reply is only
     * logged.
     */
    public static void readPush(Context context, String push_id) {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        // A stored user is required here, since getUserInfo().getId() is called directly.
        String userId = AppManager.getAppManager().getUserInfo().getId();
        params.put("userId", userId);
        params.put("id", push_id);

        String url = URLUtils.readPush();
        RequestParams requestParams = new RequestParams(params);
        HttpUtils httpUtils = new HttpUtils();
        HttpUtils.post(context, url, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("readPush ", " readPush failure " + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("readPush",s);
            }
        });
    }

    /**
     * Sends push_id and a caller-supplied type string, passed through unchanged, to the delete
     * endpoint for the stored user. The reply is only logged.
     */
    public static void deletePush(Context context, String type, String push_id) {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        // As in readPush, this throws unless a user is stored in AppManager.
        String userId = AppManager.getAppManager().getUserInfo().getId();
        params.put("userId", userId);
        params.put("id", push_id);
        params.put("type", type);

        String url = URLUtils.deletePush();
        RequestParams requestParams = new RequestParams(params);
        HttpUtils httpUtils = new HttpUtils();
        HttpUtils.post(context, url, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("readPush ", " readPush failure " + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("readPush",s);
            }
        });
    }

    /**
     * Marks all pushes as read for the stored user, scoped by the same channel code "100003" that
     * imeiLogin sends.
     */
    public static void readAllPush(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        // Like the other calls here, this requires a stored user because the id is read directly.
        String userId = AppManager.getAppManager().getUserInfo().getId();
        params.put("userId", userId);
        params.put("channelCode", "100003");

        String url = URLUtils.readAllPush();
        RequestParams requestParams = new RequestParams(params);
        HttpUtils httpUtils = new HttpUtils();
        HttpUtils.post(context, url, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("readPush ", " readPush failure " + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("readPush",s);
            }
        });
    }
}
