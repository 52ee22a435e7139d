/*
 * Brings the user to a signed-in state and offers device helpers. checkLogon reads the user kept
 * in AppManager and either continues at once or shows a login or phone-binding dialog, and it
 * calls the listener's finish only after that succeeds. imeiLogin posts an anonymous login with a
 * fresh random account id. On a 200 reply it stores the returned user in AppManager and through
 * Constant, then calls finish. getImei and requestPermissions stand alone, reading the phone
 * identifier and asking for runtime permissions.
 */
package com.minerio.ring.activity5.handle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.model.LoginInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.vondear.rxtool.RxDeviceTool;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;

public class LogonHandler {

    /**
     * Called once the user is signed in. None of the failure paths in this class call it.
     */
    public interface LogonHandlerListener{
        void finish();
    }

    public static void checkLogon(Context context, final LogonHandlerListener logonHandlerListener) {
        UserInfo userInfo = AppManager.getAppManager().getUserInfo();
        // With no stored user, login_type stays "4" and phone stays empty, so the login dialog is
        // shown.
        String login_type = "4";
        if (userInfo != null){
            login_type = userInfo.getUserLoginType();
        }
        String phone = "";
        if (userInfo != null) {
            phone = userInfo.getUserPhone();
        }
        // A user with a phone number continues immediately. Without one, a type "4" account gets
        // the login dialog and any other type gets the bind-phone dialog.
        if (phone == null || "".equals(phone)) {
            if ("4".equals(login_type)) {
                LoginUserDialog loginUserDialog = new LoginUserDialog(context);
                loginUserDialog.setLoginUserListener(new LoginUserDialog.LoginUserListener() {
                    @Override
                    public void succeed() {
                        logonHandlerListener.finish();
                    }
                });
                loginUserDialog.show();
            } else {
                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context, R.style.MyDiaLog);
                bindPhoneDialog.setBindPhoneListener(new BindPhoneDialog.BindPhoneListener() {
                    @Override
                    public void succeed() {
                        logonHandlerListener.finish();
                    }
                    @Override
                    public void failed() {

                    }
                });
                bindPhoneDialog.show();
            }
        } else {
            logonHandlerListener.finish();
        }
    }

    public static void imeiLogin(final Context context, String label, final LogonHandlerListener finishListener) {
        // A new random UUID serves as the account on every call.
        String imei = UUID.randomUUID().toString();
        final HttpUtils httpUtils = new HttpUtils();
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);

        // The signature covers only timestamp and appKey, because every other parameter is put
        // into the map after sign runs.
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("loginType", "4");
        if (imei == null) {
            Toast.makeText(context, "识别码获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("account", imei);
        params.put("sign", sign);
        params.put("channelCode", "100003");
        // The push token is included only once PushHandler's registration callback has stored it;
        // before that the field is omitted.
        if (Constant.deviceToken != null) {
            params.put("umengToken", Constant.deviceToken);
        }
        if (label != null) {
            try {
                // The label is encoded twice: "a b" becomes "a+b" after the first pass and "a%2Bb"
                // after the second. If encoding throws, the label is simply left out.
                params.put("label", URLEncoder.encode(URLEncoder.encode(label, "utf-8"), "utf-8"));
            } catch (Exception e) {
            }
        }

        String url = URLUtils.getLoginUrl();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(20000);
        HttpUtils.post(context, url, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("login ", " login failure " + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("login ", " login done : " + s);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Gson gson = new Gson();
                        LoginInfo addUserInfo = gson.fromJson(s, LoginInfo.class);
                        // Code "200" means success and "209" shows a closed-account toast. Any
                        // other code, or an exception caught below, ends without calling finish.
                        if (addUserInfo.getCode().equals("200")) {
                            // The behavior record is sent only if a user was already stored before
                            // this login replaces it.
                            if (AppManager.getAppManager().getUserInfo() != null) {
                                AppManager.behaviorRecord(1103, new HttpUtils(), context);
                            }
                            UserInfo userInfo = addUserInfo.getData();
                            // The new user is kept in memory and persisted, and the login flag is
                            // set, all before finish runs, so the listener already sees the new
                            // state.
                            AppManager.getAppManager().setUserInfo(userInfo);
                            Constant.saveLoginInfo(userInfo);
                            AppManager.getAppManager().setLogin(true);//设置登录状态
                            MyApplication.phoneOperateType = "-1";
                            finishListener.finish();
                        } else if (addUserInfo.getCode().equals("209")) {
                            Toast.makeText(context, "当前账号已注销，请联系客服！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            // Returns null when READ_PHONE_STATE is not granted or getDeviceId throws. The
            // RxDeviceTool values below are only logged, not returned.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
        }
        Log.i("getImei", "getImei: " + RxDeviceTool.getIMEI(context));
        Log.i("getIMSI", "getIMSI: " + RxDeviceTool.getIMSI(context));
        return imei;
    }

    public static void requestPermissions(Activity activity){
        // Runtime permissions exist only from API 23. The result goes to the activity's
        // onRequestPermissionsResult with request code 123.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS
                    , Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP
                    , Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.WRITE_SETTINGS
                    , Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.RECORD_AUDIO}, 123);
        }
    }
}
