/*
 * Builds signed form requests to the ring service for VIP status, setting-count reports, log
 * upload, Unicom ordering and ringing, push marking and deletion, then routes each reply to logs,
 * shared user state or a CallBack. The static methods each build their own parameter map, sign
 * timestamp plus appKey with Md5Util, post through the shared HttpUtils client and handle the
 * reply inline. The instance methods, reached through getInstance, fill only their specific fields
 * and pass them to sendPost or sendGet, which go through http or httpGet to setData or setError.
 * User identity is read from two holders, UserManager and AppManager, and a getUserInfo reply
 * rewrites UserManager's VIP flags and broadcasts the change.
 */
package com.minerio.ring.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.model.LoginInfo;
import com.minerio.ring.model.MobileRingModel;
import com.minerio.ring.model.PushModel;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.PhoneUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.UserManager;
import com.minerio.ring.util.ValueUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ApiTools {
    private static final String TAG = ApiTools.class.getName();
    /**
     * Lazily created singleton; only the instance methods need it, the static ones are called on
     * the class directly.
     */
    private static ApiTools instance;
    /**
     * Holds the msg of the last bind reply that had code 200; static, so it is shared by every
     * BindMobileSetID call and stays null until one succeeds.
     */
    private static String settingID;


    /**
     * Synchronized so two threads calling this for the first time still end up sharing one
     * instance.
     */
    public static synchronized ApiTools getInstance() {
        if (instance == null) {
            instance = new ApiTools();
        }
        return instance;
    }

    //获取用户信息并更新本地缓存
    public static void getUserInfo(final Context activity) {

        // Reads the user from UserManager; with no user, no request is made and the VIP flags keep
        // their current values.
        if (UserManager.getInstance().getUserInfo() == null) {
            Log.e(TAG, "getUserInfo onFailure: " + "用户信息为空");
            return;
        }
        String phone = UserManager.getInstance().getUserInfo().getUserPhone();
        // An empty phone or a number PhoneUtil classes as telecom also stops here, so such users
        // never get flags or a broadcast from this method.
        if (ValueUtil.StringEmpty(phone) || PhoneUtil.isTelecom(phone)) {
            Log.e(TAG, "getUserInfo onFailure:" + "暂不支持电信号码 ");
            return;
        }
        Map<String, String> keyValueMap = new HashMap<String, String>();
        keyValueMap.put("timestamp", MyApplication.getTime() + "");
        keyValueMap.put("appKey", Comment.appkey);
        // The signature covers only timestamp and appKey because it is computed before sign and
        // phone are put into the map.
        String sign = Md5Util.sign(keyValueMap, Comment.secret);
        keyValueMap.put("sign", sign);
        keyValueMap.put("phone", phone);

        String url = URLUtils.getUserInfo();
        RequestParams params = new RequestParams(keyValueMap);
        // The handler runs when the reply arrives, which is why the context is final and captured:
        // it is needed later to send the broadcast.
        HttpUtils.getInstance().post(activity, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "getUserInfo onFailure: " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i(TAG, "getUserInfo onSuccess: " + responseString);
                if (!ValueUtil.StringEmpty(responseString)) {
                    // Gson throws JsonSyntaxException on a body that is not valid JSON for
                    // LoginInfo; an empty body is filtered out just above.
                    LoginInfo loginInfo = new Gson().fromJson(responseString, LoginInfo.class);
                    if (loginInfo != null) {
                        UserInfo userInfo = loginInfo.getData();
                        //解析存储信息  userLevel 彩铃会员   vrbtLevel 视频铃声会员
                        String vip = "0";//彩铃会员信息  0:普通用户 1:会员
                        // vip starts at 0 and is raised by userLevel "1", while videoVip starts at
                        // 1 and is lowered unless vrbtLevel is "1", so both end up needing "1"
                        // (case-insensitive). Example: userLevel "1", vrbtLevel "2" gives
                        // setVip("1", "0"); a null data object gives setVip("0", "0").
                        String videoVip = "1";//视频铃声会员信息 0:普通用户 1:会员
                        if (userInfo != null) {
                            if (!TextUtils.isEmpty(userInfo.getUserLevel())) {
                                if (userInfo.getUserLevel().equalsIgnoreCase("1")) {
                                    vip = "1";
                                }
                            }
                            if (TextUtils.isEmpty(userInfo.getVrbtLevel()) || !userInfo.getVrbtLevel().equalsIgnoreCase("1")) {
                                videoVip = "0";
                            }
                        } else {
                            videoVip = "0";
                        }
                        UserManager.getInstance().setVip(vip, videoVip);
                        // Sent after setVip so receivers read the new flags; it goes out for any
                        // body that parses to a non-null LoginInfo, even when its data is null.
                        Intent intent = new Intent("com.minerio.ring.VIP_ACTION");
                        activity.sendBroadcast(intent);
                    }
                }

            }
        });
    }

    //上报视频铃声设置记录
    public static void addVideoRecordSetNum(final Context context, final int type, String videoId) {
        // Needs a non-empty videoId and a user in AppManager; otherwise the call does nothing and
        // reports nothing. The userId comes from AppManager, not UserManager.
        if ((!ValueUtil.StringEmpty(videoId)) && AppManager.getAppManager().getUserInfo() != null) {
            Map<String, String> keyValueMap = new HashMap<String, String>();
            keyValueMap.put("timestamp", MyApplication.getTime() + "");
            keyValueMap.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(keyValueMap, Comment.secret);
            keyValueMap.put("sign", sign);
            keyValueMap.put("videoId", videoId);
            keyValueMap.put("userId", AppManager.getAppManager().getUserInfo().getId());
            String url = URLUtils.getVideoRecordSetNum();
            // channelCode and type are added after signing, so neither is covered by the
            // signature.
            keyValueMap.put("channelCode", "100003");
            keyValueMap.put("type", String.valueOf(type));
            RequestParams params = new RequestParams(keyValueMap);
            // Logs the whole parameter set, sign included, at error level.
            Log.e("video add", params.toString());
            HttpUtils.getInstance().post(context, url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(TAG, "onFailure addVideoRecordSetNum type " + type + responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i(TAG, "onSuccess addVideoRecordSetNum " + type + responseString);
                }
            });
        }
    }

    //上报视频设置次数
    public static void addSetNum(final Context context, final int type, String videoId) {
        // Same request shape as addVideoRecordSetNum but posted to the setting-count endpoint;
        // type is sent as its decimal string.
        if ((!ValueUtil.StringEmpty(videoId)) && AppManager.getAppManager().getUserInfo() != null) {
            Map<String, String> keyValueMap = new HashMap<String, String>();
            keyValueMap.put("timestamp", MyApplication.getTime() + "");
            keyValueMap.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(keyValueMap, Comment.secret);
            keyValueMap.put("sign", sign);
            keyValueMap.put("videoId", videoId);
            keyValueMap.put("userId", AppManager.getAppManager().getUserInfo().getId());
            String url = URLUtils.getVideoSetNum();
            keyValueMap.put("channelCode", "100003");
            keyValueMap.put("type", String.valueOf(type));
            RequestParams params = new RequestParams(keyValueMap);
            Log.e("video add", params.toString());
            HttpUtils.getInstance().post(context, url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(TAG, "onFailure addSetNum by type " + type + responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i(TAG, "onSuccess addSetNum by type " + type + responseString);
                }
            });
        }
    }

    //绑定手机设置ID，返回上一次请求得到的值
    public static String BindMobileSetID(Context context, String id) {

        Map<String, String> keyValueMap = new HashMap<String, String>();
        keyValueMap.put("timestamp", MyApplication.getTime() + "");
        keyValueMap.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(keyValueMap, Comment.secret);
        keyValueMap.put("sign", sign);
        // No null check here: AppManager must hold a user or getUserPhone throws
        // NullPointerException.
        keyValueMap.put("phone", AppManager.getAppManager().getUserInfo().getUserPhone());
        keyValueMap.put("mobileSetId", id);

        String url = URLUtils.getBindMobileSetId();
        RequestParams params = new RequestParams(keyValueMap);
        HttpUtils.getInstance().post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "--->BindMobileSetId onFailure: " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                MobileRingModel model = new Gson().fromJson(responseString, MobileRingModel.class);
                if (model != null) {
                    // Only code 200 updates settingID, using the reply's msg; any other code or a
                    // null model leaves the old value.
                    if (model.getCode() == 200) {
                        settingID = model.getMsg();
                    }
                }
            }
        });
        // Returns settingID as it stands now, without waiting for the reply; if the handler runs
        // after this return, the caller gets the value from an earlier successful bind, or null.
        return settingID;
    }

    //上传log
    public static void uploadLog(Context context, String type, String msg) {

        Map<String, String> keyValueMap = new HashMap<String, String>();
        keyValueMap.put("timestamp", MyApplication.getTime() + "");
        keyValueMap.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(keyValueMap, Comment.secret);
        keyValueMap.put("sign", sign);
        // The userId field is filled with the user's phone, and only when AppManager holds a user;
        // otherwise the key is left out.
        if (AppManager.getAppManager().getUserInfo() != null) {
            keyValueMap.put("userId", AppManager.getAppManager().getUserInfo().getUserPhone());
        }

        keyValueMap.put("channelCode", "100003");

        String encodedType = null;
        String encodedMsg = null;
        try {
            // Encoded twice, so the server receives escaped escapes: "a b" becomes "a+b" then
            // "a%2Bb", and "%" becomes "%25" then "%2525". type and msg must be non-null; if the
            // charset were rejected both values would stay null.
            encodedType = URLEncoder.encode(URLEncoder.encode(type, "utf-8"), "utf-8");
            encodedMsg = URLEncoder.encode(URLEncoder.encode(msg, "utf-8"), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        keyValueMap.put("type", encodedType);
        keyValueMap.put("logmsg", encodedMsg);

        String url = URLUtils.getMobile_video_ring_log();
        RequestParams params = new RequestParams(keyValueMap);
        HttpUtils.getInstance().post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "--->uploadLog onFailure: " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                MobileRingModel model = new Gson().fromJson(responseString, MobileRingModel.class);
                if (model != null) {
                    // Success is logged only for code 200; other codes are dropped silently.
                    if (model.getCode() == 200) {
                        Log.i(TAG, "uploadLog onSuccess: ");
                    }
                }
            }
        });
    }

    /**
     * success receives the raw, non-empty response body; failure receives either the error body,
     * which may be null, or a fixed message for an empty success body.
     */
    public interface CallBack {
        public void success(String data);

        public void failure(String msg);
    }

    /**
     * Posts to the same endpoint as the static getUserInfo but hands the raw body to the callback
     * instead of updating flags, and skips the telecom check.
     */
    public void checkVip(final Context context, final CallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", AppManager.getAppManager().getUserInfo().getUserPhone());
        sendPost(context, param, URLUtils.getUserInfo(), callBack);
    }

    public void doUnicomOrder(final Context context, final CallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", AppManager.getAppManager().getUserInfo().getUserPhone());
        // userId falls back to an empty string when UserManager has no user, while the phone still
        // requires a user in AppManager.
        param.put("userId", (UserManager.getInstance().getUserInfo() != null) ? UserManager.getInstance().getUserInfo().getId() : "");
        param.put("umallCpid", "1062");
        param.put("sourceType", "1");
        // retUrl is the reportStatus address with userId, channel 100003 and phone appended by
        // plain concatenation; the ring.server system property replaces the default base. Example:
        // userId "42", phone "p" gives
        // ".../api/vrbt/reportStatus?userId=42&channelCode=100003&phone=p".
        param.put("retUrl", System.getProperty("ring.server", "https://ringsvc.example") + "/api/vrbt/reportStatus?userId=" + ((UserManager.getInstance().getUserInfo() != null) ? UserManager.getInstance().getUserInfo().getId() : "") + "&channelCode=" + "100003" + "&phone=" + AppManager.getAppManager().getUserInfo().getUserPhone());
        sendPost(context, param, URLUtils.unicomOrder, callBack);
    }

    public void doUnicomgetUserInfo(final Context context, final CallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", AppManager.getAppManager().getUserInfo().getUserPhone());
        param.put("userId", (UserManager.getInstance().getUserInfo() != null) ? UserManager.getInstance().getUserInfo().getId() : "");
        sendPost(context, param, URLUtils.unicomgetUserInfo, callBack);
    }

    public void doUnicomSetRing(final Context context, String ringId, final CallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", AppManager.getAppManager().getUserInfo().getUserPhone());
        param.put("userId", (UserManager.getInstance().getUserInfo() != null) ? UserManager.getInstance().getUserInfo().getId() : "");
        param.put("ringId", ringId);
        sendPost(context, param, URLUtils.unicomSetRing, callBack);
    }

    public void unSubVideoVip(final Context context, final CallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "unsub");
        param.put("cpid", "1063");
        param.put("phone", AppManager.getAppManager().getUserInfo().getUserPhone());
        // Sent as GET through sendGet, so unlike the other requests it carries no timestamp,
        // appKey, sign or channelCode; ring.server overrides the base address.
        sendGet(context, param, System.getProperty("ring.server", "https://api.ringsvc.example:8209") + "/requestApi/v159/unicomFiveVrbt/action", callBack);
    }

    //标记活动推送已读
    public void doReadActivePush(final Context context, PushModel model, final CallBack callBack) {
        // A null model returns at once without calling the callback, so the caller hears nothing
        // back.
        if (model == null) return;
        int pushCode = model.getPushCode();
        Map<String, String> param = new HashMap<>();
        param.put("userId", (UserManager.getInstance().getUserInfo() != null) ? UserManager.getInstance().getUserInfo().getId() : "");
        param.put("channelCode", "100003");
        param.put("pushCode", String.valueOf(pushCode));
        sendPost(context, param, URLUtils.getActiveReadPush(), callBack);
    }

    //获取活动提醒
    public void doGetActivePush(final Context context, String type, final CallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", (UserManager.getInstance().getUserInfo() != null) ? UserManager.getInstance().getUserInfo().getId() : "");
        param.put("channelCode", "100003");
        param.put("type", type);
        sendPost(context, param, URLUtils.getActiveGetPush(), callBack);
    }

    //删除 发布 铃声
    public void doDeleteRing(final Context context, String id, final CallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", (UserManager.getInstance().getUserInfo() != null) ? UserManager.getInstance().getUserInfo().getId() : "");
        param.put("idStr", id);
        sendPost(context, param, URLUtils.getDeletePublishRing(), callBack);
    }

    //删除发布视频铃声
    public void doDeleteVideo(final Context context, String id, final CallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", (UserManager.getInstance().getUserInfo() != null) ? UserManager.getInstance().getUserInfo().getId() : "");
        param.put("idStr", id);
        sendPost(context, param, URLUtils.getDeletePublishVideo(), callBack);
    }

    /**
     * The signature covers only timestamp and appKey; channelCode and sign are added afterwards.
     * Caller entries are copied last, so a caller key such as channelCode replaces the common one.
     */
    private void sendPost(final Context context, Map<String, String> param, String url, final CallBack callBack) {
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("timestamp", MyApplication.getTime() + "");
        requestParam.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(requestParam, Comment.secret);
        requestParam.put("channelCode", "100003");
        requestParam.put("sign", sign);
        for (Map.Entry<String, String> entry : param.entrySet()) {
            requestParam.put(entry.getKey(), entry.getValue());
        }

        RequestParams params = new RequestParams(requestParam);
        http(context, params, url, callBack);

    }

    /**
     * Copies the caller's map as is, adding no common or signed fields.
     */
    private void sendGet(final Context context, Map<String, String> param, String url, final CallBack callBack) {
        Map<String, String> requestParam = new HashMap<>();

        for (Map.Entry<String, String> entry : param.entrySet()) {
            requestParam.put(entry.getKey(), entry.getValue());
        }

        RequestParams params = new RequestParams(requestParam);
        httpGet(context, params, url, callBack);

    }

    /**
     * On failure the response body, possibly null when no reply came, goes to the callback; an
     * empty success body is turned into a failure. callBack must be non-null.
     */
    private void http(final Context context, RequestParams params, String url, final CallBack callBack) {
        HttpUtils.getInstance().post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e(TAG, "onFailure: " + s);
                setError(callBack, s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!ValueUtil.StringEmpty(s)) {

                    setData(callBack, s);
                } else {
                    setError(callBack, "请求成功，但数据为空");
                }
            }
        });
    }

    /**
     * Same reply handling as http, but sends a GET.
     */
    private void httpGet(final Context context, RequestParams params, String url, final CallBack callBack) {
        HttpUtils.getInstance().get(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e(TAG, "onFailure: " + s);
                setError(callBack, s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!ValueUtil.StringEmpty(s)) {

                    setData(callBack, s);
                } else {
                    setError(callBack, "请求成功，但数据为空");
                }
            }
        });
    }

    /**
     * Posts and only logs the outcome; no caller is told the result.
     */
    private void http(Context context, RequestParams params, String url) {
        HttpUtils.getInstance().post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure: " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i(TAG, "onSuccess: ");
            }
        });
    }

    private void setData(CallBack callBack, String data) {
        callBack.success(data);
    }

    private void setError(CallBack callBack, String error) {
        callBack.failure(error);
    }
}
