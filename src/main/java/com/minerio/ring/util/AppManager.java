/*
 * Holds app-wide session state in one lazily created instance: the logged-in user (taken from
 * UserManager at construction and persisted to ACache on each change), the music service, open
 * activities in a stack, per-tab video lists and a few UI handles. Static helpers format counts,
 * check text for special characters and send report requests. Each report builds its parameters
 * with signedParams, adds its own fields, and posts through the given HttpUtils with a handler
 * that ignores the reply. The first-launch flag lives in its own SharedPreferences file.
 */
package com.minerio.ring.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.dialog.SettingTipsDialog;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.http.Header;

/**
 * 应用会话：当前用户、播放服务、打开的页面，以及几个通用的上报请求。
 */
public class AppManager {

    /**
     * 退订成功后置 true
     */
    public static boolean isUnsubscrile = false;

    private static AppManager instance;

    /**
     * Activities in opening order; currentActivity treats the last element as the current one.
     */
    private final Stack<Activity> activityStack = new Stack<>();
    /**
     * Lists are stored by reference, not copied, and a later put for the same tab id replaces the
     * earlier list.
     */
    private final Map<String, List<ShortVideoInfo>> videoMap = new HashMap<>();
    private UserInfo userInfo;
    private MyMusicService musicService;
    private boolean playerShow;
    private Context settingTipsContext;
    private SettingTipsDialog settingTipsDialog;
    private String mobileToken;
    private String appRootPath;

    /**
     * 启动时从缓存（UserManager 的 "User"）恢复上次登录的用户
     */
    private AppManager() {
        userInfo = UserManager.getInstance().getUserInfo();
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 同时交给 UserManager，并以 JSON 存入缓存 "User"，下次启动时恢复
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        UserManager.getInstance().setUserInfo(userInfo);
        // Gson turns a null user into the JSON text null, so logging out stores that text under
        // "User" rather than removing the key.
        ACache.get(MyApplication.getContext()).put("User", new Gson().toJson(userInfo));
    }

    /**
     * 登录状态随 setUserInfo 建立；退出登录（false）时清掉当前用户
     */
    public void setLogin(boolean login) {
        // Passing true has no effect here.
        if (!login) {
            setUserInfo(null);
        }
    }

    public MyMusicService getMusicService() {
        return musicService;
    }

    public void setMusicService(MyMusicService musicService) {
        this.musicService = musicService;
    }

    public boolean isPlayerShow() {
        return playerShow;
    }

    public void setPlayerShow(boolean playerShow) {
        this.playerShow = playerShow;
    }

    public Context getSettingTipsContext() {
        return settingTipsContext;
    }

    public void setSettingTipsContext(Context settingTipsContext) {
        this.settingTipsContext = settingTipsContext;
    }

    public SettingTipsDialog getSettingTipsDialog() {
        return settingTipsDialog;
    }

    public void setSettingTipsDialog(SettingTipsDialog settingTipsDialog) {
        this.settingTipsDialog = settingTipsDialog;
    }

    /**
     * 各视频分类页已加载的列表，key 为分类 id
     */
    public void putVideoMap(List<ShortVideoInfo> list, String tabId) {
        videoMap.put(tabId, list);
    }

    public List<ShortVideoInfo> getVideoList(String tabId) {
        return videoMap.get(tabId);
    }

    public int getVideoMapSize() {
        return videoMap.size();
    }

    /**
     * 运营商取号得到的 token；本应用没有接入取号，始终为 null
     */
    public String getMobileToken() {
        return mobileToken;
    }

    /**
     * 应用文件的根目录，第一次调用时确定（UserDir 加载时读取）
     */
    public String getAppRootPath() {
        // Cached after the first call, so the storage choice made then holds for the rest of the
        // process.
        if (appRootPath == null) {
            appRootPath = FileUtil.getSdcardPath(MyApplication.getContext());
        }
        return appRootPath;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 最上层（最后打开）的页面，没有时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 关闭所有页面；isBackground 为 false 时再结束进程
     */
    public void exit(boolean isBackground) {
        // Loops over a copy so that removeActivity calls made while finishing cannot disturb the
        // iteration.
        for (Activity activity : activityStack.toArray(new Activity[0])) {
            activity.finish();
        }
        activityStack.clear();
        if (!isBackground) {
            // Ends the whole process right after the finishes are requested.
            System.exit(0);
        }
    }

    /**
     * 是否第一次打开（还没同意隐私政策）
     */
    public static boolean getFirstLogin() {
        // A missing key reads as true, so a fresh install counts as first launch until
        // setFirstLogin runs.
        return firstLoginPreferences().getBoolean("first_login", true);
    }

    /**
     * 记下已同意隐私政策
     */
    public static void setFirstLogin() {
        // commit writes synchronously, so the flag is on disk before this returns.
        firstLoginPreferences().edit().putBoolean("first_login", false).commit();
    }

    private static SharedPreferences firstLoginPreferences() {
        return MyApplication.getContext().getSharedPreferences("com.minerio.ring.first", Context.MODE_PRIVATE);
    }

    public static void fullScreen(Activity activity) {
        // Hides the status bar for this activity's window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 播放量等计数的显示：一万以下原样，一万及以上为 "1.2万"
     */
    public static String getNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // 12345 gives 1.2345 and prints as 1.2万; 10000 prints as 1.0万.
        return String.format("%.1f万", num / 10000f);
    }

    public static String getNum(String num) {
        try {
            // Surrounding spaces are trimmed, so " 25000 " gives 2.5万.
            return getNum(Integer.parseInt(num.trim()));
        } catch (Exception e) {
            // A non-number such as abc is returned unchanged; null throws inside the try and gives
            // "0".
            return num == null ? "0" : num;
        }
    }

    /**
     * 是否含表情符号（代理对或私用区以外的特殊字符）
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Allowed are tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. A
            // character above U+FFFF is a surrogate pair and fails at its first half, and other
            // control characters below 0x20 or 0xFFFE and 0xFFFF also return true.
            boolean normal = c == 0x9 || c == 0xA || c == 0xD
                    || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD);
            if (!normal) {
                return true;
            }
        }
        return false;
    }

    /**
     * 行为记录（当前用户）
     */
    public static void behaviorRecord(int code, HttpUtils httpUtils, Context context) {
        UserInfo user = getAppManager().getUserInfo();
        // With nobody logged in, userId is sent as null.
        behaviorRecord(code, httpUtils, context, user == null ? null : user.getId());
    }

    /**
     * 行为记录（指定用户 id）
     */
    public static void behaviorRecord(int code, HttpUtils httpUtils, Context context, String uid) {
        Map<String, String> params = signedParams();
        params.put("userId", uid);
        params.put("code", String.valueOf(code));
        post(httpUtils, context, URLUtils.getBehavior(), params);
    }

    /**
     * 与某首铃声相关的行为记录
     */
    public static void behaviorRecord(String ringId, int code, HttpUtils httpUtils, Context context) {
        UserInfo user = getAppManager().getUserInfo();
        Map<String, String> params = signedParams();
        // Same fields as the uid overload plus ringId, with the user taken from the session.
        params.put("userId", user == null ? null : user.getId());
        params.put("code", String.valueOf(code));
        params.put("ringId", ringId);
        post(httpUtils, context, URLUtils.getBehavior(), params);
    }

    /**
     * 播放记录
     *
     * @param type    0 铃声，1 文章，2 专辑
     * @param ownerId 文章或专辑的 id，铃声时为 null
     */
    public static void setPlay(String ringId, HttpUtils httpUtils, Context context, int type, String ownerId) {
        UserInfo user = getAppManager().getUserInfo();
        Map<String, String> params = signedParams();
        params.put("id", ringId);
        params.put("userId", user == null ? null : user.getId());
        params.put("type", String.valueOf(type));
        // typeId carries ownerId, so it is null for a plain ring play.
        params.put("typeId", ownerId);
        post(httpUtils, context, URLUtils.getPlay(), params);
    }

    /**
     * 铃声设置量 +1
     */
    public static void addRingNum(RingInfo ringInfo, HttpUtils httpUtils, Context context) {
        UserInfo user = getAppManager().getUserInfo();
        Map<String, String> params = signedParams();
        // ringInfo must not be null, because getId is called on it directly.
        params.put("id", ringInfo.getId());
        params.put("userId", user == null ? null : user.getId());
        post(httpUtils, context, URLUtils.getRingSetNum(), params);
    }

    /**
     * 铃声下载量 +1
     */
    public static void downloadRecord(Context context, HttpUtils httpUtils, String id) {
        Map<String, String> params = signedParams();
        params.put("id", id);
        // Only id is sent with the signed fields; no user is attached.
        post(httpUtils, context, URLUtils.getDownload(), params);
    }

    /**
     * 签名只包含 timestamp 和 appKey，其余参数在签名之后加入
     */
    private static Map<String, String> signedParams() {
        Map<String, String> params = new HashMap<>();
        // The timestamp from MyApplication.getTime is turned into text by string concatenation.
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        // sign is added only after it is computed, so the map passed to Md5Util.sign holds exactly
        // timestamp and appKey and the signature never covers itself.
        params.put("sign", Md5Util.sign(params, Comment.secret));
        return params;
    }

    private static void post(HttpUtils httpUtils, Context context, String url, Map<String, String> params) {
        // Both callbacks are empty, so the request is sent once and failures are neither retried
        // nor reported.
        httpUtils.post(context, url, new RequestParams(params), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        });
    }
}
