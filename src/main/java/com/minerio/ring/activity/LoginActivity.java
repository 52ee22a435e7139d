/*
 * Implements the login screen. On start it either restores a session saved in the "loginInfo"
 * preferences and jumps straight to the main screen, or sets up the form for three kinds of login:
 * phone plus SMS code, WEIXIN/SINA third-party, and device-IMEI visitor. Each login path builds a
 * map with timestamp, appKey and a signature, adds its own loginType and account fields, and posts
 * it to the same login URL. A reply whose code is "200" is parsed with Gson, handed to AppManager
 * and written to preferences by saveLoginInfo, and then the main screen opens and this one
 * finishes. The phone path needs a getSmsCode reply first, since that reply supplies the sid sent
 * with the code. The visitor path needs getImei to have run, which on Android M and later only
 * happens after the permission answer.
 */
package com.minerio.ring.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.Constant;
import com.minerio.ring.activity5.handle.PushHandler;
import com.minerio.ring.activity5.handle.ZYPayHandler;
import com.minerio.ring.model.LoginInfo;
import com.minerio.ring.model.SmsCodeInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.PhoneUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vondear.rxtool.RxDeviceTool;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * Acts as its own click listener for the five controls bound in initView; onClick routes each tap
 * by view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phoneEdt;

    private EditText codeEdt;

    private Button codeBtn;

    private Button loginBtn;

    private TextView skipText;

    private LinearLayout wechatLogin;

    private LinearLayout login_third_party_ll;
    private LinearLayout login_third_party_txt_ll;

    private LinearLayout sinaLogin;

    /**
     * Seconds left on the resend countdown. CountDown decrements it once per tick and resets it to
     * 60 when the timer ends. onClick multiplies it by 1000 for the timer length, so it must be 60
     * whenever a new countdown starts.
     */
    private int TIME = 60;

    /**
     * Private "loginInfo" preferences file. saveLoginInfo writes the session into it, getLoginInfo
     * reads it back, and its isSaveLogin flag picks the path taken in onCreate.
     */
    private SharedPreferences sp;

    private SharedPreferences.Editor editor;

    /**
     * Phone number captured only when the code button passes both checks. getSmsCode, phoneLogin
     * and the ZYPayHandler query all use this value, so editing the field after requesting a code
     * does not change the number sent at login.
     */
    private String phone;

    /**
     * SMS code, read from its field on each tap of the login button.
     */
    private String code;

    private HttpUtils httpUtils = new HttpUtils();

    /**
     * Parsed reply of the latest successful SMS-code request. It stays null until one arrives, and
     * phoneLogin sends its data as sid.
     */
    private SmsCodeInfo smsCodeInfo;

    private LoginInfo loginInfo;

    private UserInfo userInfo;

    /**
     * Device IMEI, null until getImei runs; imeiLogin stops with a toast while it is null.
     */
    private String imei;

    /**
     * Profile values filled in by authListener from the third-party platform and posted by
     * thirdLogin.
     */
    private String user_id = "";
    private String user_name = "";
    private String user_sex = "";
    private String user_icon = "";

    /**
     * Login type posted by thirdLogin: 5, 2 or 3 for QQ, WEIXIN or SINA. Any other platform leaves
     * the previous value, which is -1 at first. phoneLogin sends 0 and imeiLogin sends 4 as
     * literals instead.
     */
    private int login_type = -1;

    /**
     * Optional "keyWord" intent extra. When present, every login path sends it as label, encoded
     * twice.
     */
    private String keyWord;

    /**
     * True once saveLoginInfo has committed a session; onCreate reads it to skip the form.
     */
    private boolean isSaveLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.fullScreen(this);
        setContentView(R.layout.activity_login);
        // Reset before either branch below; getLoginInfo or a later saveLoginInfo overwrites it.
        MyApplication.phoneOperateType = "-1";
        sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        isSaveLogin = sp.getBoolean("isSaveLogin", false);
        keyWord = getIntent().getStringExtra("keyWord");
        // On M and later the request is asynchronous, so imei stays null here and is filled in
        // onRequestPermissionsResult under code 123. The branch that follows runs without waiting
        // for that answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请所需权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_WALLPAPER, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS,
                    Manifest.permission.WRITE_SETTINGS, Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.RECORD_AUDIO}, 123);
        } else {
            getImei();
        }
        // A saved session opens the main screen at once. initView, and with it every click
        // listener, only runs when no session was saved.
        if(isSaveLogin){
            getLoginInfo();
        }else {
            initView();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123:
            case 124:
                // The IMEI is read once the phone-state permission is granted; 124 is the skip's
                // request, whose visitor login runs after the answer.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    getImei();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
                // Visitor login follows even when the permission was denied; imeiLogin then stops
                // with its toast because imei is still null.
                if (requestCode == 124) {
                    imeiLogin();
                }
                return;

            default:
                break;
        }

    }

    /**
     * Reads the IMEI through RxDeviceTool. Callers only run it below Android M or from the
     * permission result.
     */
    public void getImei() {
        imei = RxDeviceTool.getIMEI(this);
    }

    /**
     * Binds the form views and must run before onClick or CountDown touches them. The
     * is_third_party extra defaults to true, so the WEIXIN/SINA rows are shown unless the caller
     * passes false.
     */
    private void initView() {
        phoneEdt = (EditText) findViewById(R.id.login_phone_edt);
        codeEdt = (EditText) findViewById(R.id.login_code_edt);
        codeBtn = (Button) findViewById(R.id.login_code_btn);
        loginBtn = (Button) findViewById(R.id.login_btn);
        wechatLogin = (LinearLayout) findViewById(R.id.login_wechat);
        sinaLogin = (LinearLayout) findViewById(R.id.login_sina);
        skipText = (TextView) findViewById(R.id.login_skip);
        login_third_party_ll = (LinearLayout) findViewById(R.id.login_third_party_ll);
        login_third_party_txt_ll = (LinearLayout) findViewById(R.id.login_third_party_txt_ll);
        if (getIntent().getBooleanExtra("is_third_party", true)) {
            login_third_party_ll.setVisibility(View.VISIBLE);
            login_third_party_txt_ll.setVisibility(View.VISIBLE);
        } else {
            login_third_party_ll.setVisibility(View.GONE);
            login_third_party_txt_ll.setVisibility(View.GONE);
        }
        codeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        sinaLogin.setOnClickListener(this);
        skipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                MobclickAgent.onEvent(this, "50001");
                code = codeEdt.getText().toString();
                // Any code of 6 or more characters passes. For example, "12345" is rejected while
                // "1234567" is sent unchanged, and the server's reply decides whether it is valid.
                if (code.isEmpty() || code.length() < 6) {
                    Toast.makeText(this, "请输6位数的验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                phoneLogin();
                break;
            case R.id.login_code_btn:
                MobclickAgent.onEvent(this, "50002");
                phone = phoneEdt.getText().toString();
                if (phone.isEmpty() || phone.length() < 11) {
                    Toast.makeText(this, "请输入11位的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This allows 3 prefix digits plus 8 more, 11 in total. For example, "13812345678"
                // passes. 15[0-35-9] accepts every 15x prefix except 154. Inputs longer than 11 digits
                // pass the length check above but fail here.
                String rule = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147)|(166))\\d{8}$";
                Pattern pattern = Pattern.compile(rule);
                Matcher matcher = pattern.matcher(phone);
                if (!matcher.matches()) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is grayed and made unclickable before the request, so a second tap
                // cannot start another request or timer; CountDown.onFinish restores it.
                codeBtn.setTextColor(getResources().getColor(R.color.gray));
                codeBtn.setClickable(false);
                getSmsCode();
                // TIME is 60 here, so the timer lasts 60000 ms with a tick every 1000 ms.
                new CountDown(TIME * 1000, 1000).start();
                break;
            case R.id.login_skip:
                MobclickAgent.onEvent(this, "50005");
                // Code 124 marks this request, so onRequestPermissionsResult runs imeiLogin after
                // the answer. Below M the IMEI is read and used right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //申请所需权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.SET_WALLPAPER, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS,
                            Manifest.permission.WRITE_SETTINGS, Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.RECORD_AUDIO}, 124);
                } else {
                    getImei();
                    imeiLogin();
                }
                break;

            case R.id.login_wechat:
                MobclickAgent.onEvent(this, "50003");
                doThirdLogin(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.login_sina:
                MobclickAgent.onEvent(this, "50004");
                doThirdLogin(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * Starts the platform's authorization and profile fetch. The outcome arrives in authListener
     * once onActivityResult hands the result to UMShareAPI.
     */
    public void doThirdLogin(SHARE_MEDIA type) {
        UMShareAPI.get(this).getPlatformInfo(this, type, authListener);
    }

    /**
     * Receives the third-party result. Only onComplete continues to the server login; errors and
     * cancels end with a toast.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(LoginActivity.this, "成功了", Toast.LENGTH_LONG).show();

            if (platform == SHARE_MEDIA.QQ) {
                login_type = 5;
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                login_type = 2;
            } else if (platform == SHARE_MEDIA.SINA) {
                login_type = 3;
            }
            // These keys come from the profile map the platform returns; a missing key leaves the
            // field null.
            user_id = data.get("uid");
            user_name = data.get("name");
            user_icon = data.get("iconurl");
            // Any value other than "女", or no gender, maps to "1".
            if ("女".equals(data.get("gender"))) {
                user_sex = "2";
            } else {
                user_sex = "1";
            }
            thirdLogin();

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, "失败：", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Forwarding to UMShareAPI lets an authorization that returns through this activity reach
     * authListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the third-party profile to the login URL. On code 200 it stores the user in both
     * AppManager and UserManager, while the other two paths use only AppManager. It then saves the
     * user, logs a new-user or returning-user event, records two behaviors and opens the main
     * screen.
     */
    private void thirdLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        // The signature is computed while the map holds only timestamp and appKey; every field put
        // afterwards is added after the signature exists. phoneLogin and imeiLogin follow the same
        // order.
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("loginType", login_type + "");
        params.put("account", user_id);
        params.put("channelCode", "100003");//渠道号
        params.put("sign", sign);
        params.put("sex", user_sex);
        try {
            // Name and label are encoded twice, so "女" becomes "%E5%A5%B3" and then
            // "%25E5%25A5%25B3". A null name makes URLEncoder throw, the empty catch swallows it,
            // and then both name and label are left out.
            params.put("name", URLEncoder.encode(URLEncoder.encode(user_name, "utf-8"), "utf-8"));
            if (keyWord != null) {
                params.put("label", URLEncoder.encode(URLEncoder.encode(keyWord, "utf-8"), "utf-8"));
            }
        } catch (Exception e) {

        }
        if (Constant.deviceToken != null) {
            params.put("umengToken", Constant.deviceToken);
        }
        params.put("iconurl", user_icon);
        String url = URLUtils.getLoginUrl();
        RequestParams params1 = new RequestParams(params);
        httpUtils.setTimeOut(20000);
        HttpUtils.post(this, url, params1, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                Log.e("login ", " login done");
                Gson gson = new Gson();
                loginInfo = gson.fromJson(response, LoginInfo.class);
                // Only code 200 is acted on. Any other code leaves the screen as it is, and
                // network failures only log.
                if (loginInfo.getCode().equals("200")) {
                    //登录成功
                    userInfo = loginInfo.getData();
                    AppManager.getAppManager().setUserInfo(userInfo);
                    UserManager.getInstance().setUserInfo(userInfo);
                    saveLoginInfo(userInfo);

                    // An isNewUser value of 1 sends one event; any other value sends the other.
                    if (userInfo.getIsNewUser() == 1) {
                        MobclickAgent.onEvent(LoginActivity.this, "10001");
                    } else {
                        MobclickAgent.onEvent(LoginActivity.this, "10002");
                    }

                    AppManager.behaviorRecord(1011, httpUtils, LoginActivity.this);
                    AppManager.behaviorRecord(1104, httpUtils, LoginActivity.this);

                    // finish removes the login screen, so going back from the main screen does not
                    // return here.
                    Intent intent = new Intent(LoginActivity.this, com.minerio.ring.activity5.MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("login ", " login failure " + s);
            }
        });
    }

    /**
     * Sends the phone, the SMS code and the sid from the earlier code request. On code 200 it
     * saves the user, then queries ZYPayHandler with the phone. Either of the query's callbacks
     * opens the main screen. Codes 201 and 209 show toasts, and any exception while building the
     * request is swallowed by the outer catch.
     */
    private void phoneLogin() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("timestamp", MyApplication.getTime() + "");
            params.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(params, Comment.secret);
            params.put("loginType", "0");
            // If no SMS-code reply has arrived yet, smsCodeInfo is null and the user is asked to
            // request a code first.
            if (smsCodeInfo == null) {
                Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The sid ties this login to the code request whose reply set smsCodeInfo; a newer
            // code request replaces it.
            params.put("sid", smsCodeInfo.getData());
            params.put("smsCode", code);
            params.put("account", phone);
            params.put("channelCode", "100003");//渠道号
            params.put("sign", sign);
            if (Constant.deviceToken != null) {
                params.put("umengToken", Constant.deviceToken);
            }
            if (keyWord != null) {
                params.put("label", URLEncoder.encode(URLEncoder.encode(keyWord, "utf-8"), "utf-8"));
            }
            String url = URLUtils.getLoginUrl();
            RequestParams params1 = new RequestParams(params);
            httpUtils.setTimeOut(20000);
            HttpUtils.post(this, url, params1, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    Log.e("login ", " login done");
                    Gson gson = new Gson();
                    loginInfo = gson.fromJson(response, LoginInfo.class);
                    if (loginInfo.getCode().equals("200")) {
                        //登录成功
                        userInfo = loginInfo.getData();
                        AppManager.getAppManager().setUserInfo(userInfo);
                        saveLoginInfo(userInfo);

                        if (userInfo.getIsNewUser() == 1) {
                            MobclickAgent.onEvent(LoginActivity.this, "10001");
                        } else {
                            MobclickAgent.onEvent(LoginActivity.this, "10002");
                        }

                        AppManager.behaviorRecord(1011, httpUtils, LoginActivity.this);
                        AppManager.behaviorRecord(1105, httpUtils, LoginActivity.this);

                        ZYPayHandler.query(LoginActivity.this, phone, new ZYPayHandler.ZYPayListener() {
                            @Override
                            public void success(String result) {
                                Intent intent = new Intent(LoginActivity.this, com.minerio.ring.activity5.MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void failure(String err) {
                                Intent intent = new Intent(LoginActivity.this, com.minerio.ring.activity5.MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (loginInfo.getCode().equals("201")) {
                        //验证码错误
                        Toast.makeText(LoginActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    } else if (loginInfo.getCode().equals("209")) {
                        //账号已注销，请联系客服
                        Toast.makeText(LoginActivity.this, "当前账号已注销，请联系客服！", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Log.e("login ", " login failure " + s);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Visitor login with the IMEI as account and loginType 4. It is reached from the skip button:
     * directly below Android M, or after the permission answer with code 124. Like thirdLogin, it
     * acts only on code 200.
     */
    public void imeiLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("loginType", "4");
        // The check comes after timestamp, appKey and loginType are already in the map; the map is
        // simply dropped on return.
        if (imei == null) {
            Toast.makeText(this, "识别码获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("account", imei);
        params.put("sign", sign);
        params.put("channelCode", "100003");//渠道号
        if (Constant.deviceToken != null) {
            params.put("umengToken", Constant.deviceToken);
        }
        try {
            if (keyWord != null) {
                params.put("label", URLEncoder.encode(URLEncoder.encode(keyWord, "utf-8"), "utf-8"));
            }
        } catch (Exception e) {

        }
        String url = URLUtils.getLoginUrl();
        RequestParams params1 = new RequestParams(params);
        httpUtils.setTimeOut(20000);
        HttpUtils.post(this, url, params1, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                Log.e("login ", " login done");
                Gson gson = new Gson();
                loginInfo = gson.fromJson(response, LoginInfo.class);
                if (loginInfo.getCode().equals("200")) {
                    //登录成功
                    userInfo = loginInfo.getData();
                    // Unlike the other two paths, this success sends no new-user event and records
                    // no behaviors before opening the main screen.
                    AppManager.getAppManager().setUserInfo(userInfo);
                    saveLoginInfo(userInfo);
                    Intent intent = new Intent(LoginActivity.this, com.minerio.ring.activity5.MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("login ", " login failure " + s);
            }
        });
    }

    /**
     * Requests an SMS code for phone with smsType 0. The reply is stored as it is in smsCodeInfo,
     * and phoneLogin later sends its data as sid. A failed request leaves any previous value in
     * place.
     */
    public void getSmsCode() {
        String url = URLUtils.getSmsCodeUrl();
        RequestParams params = new RequestParams();
        params.put("smsType", "0");
        params.put("phone", phone);
        httpUtils.setTimeOut(60000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                Log.e("code", "code  info : " + response);
                Gson gson = new Gson();
                smsCodeInfo = gson.fromJson(response, SmsCodeInfo.class);
                Log.e("code", "code  done  :" + smsCodeInfo.getData());
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("code", "failure " + s);
            }

            @Override
            public void onRetry(int i) {
                Log.e("code", "code  retry ");
            }
        });
    }

    /**
     * Fields guarded by a null check keep any value stored by an earlier login when the new value
     * is null. nickName, userName, userPhone, iconUrl, userPwd, userLoginType and the three tokens
     * are instead written with null, which removes the key.
     */
    private void saveLoginInfo(UserInfo userInfo) {
        // isSaveLogin is set in the same commit, so the next onCreate restores this session
        // through getLoginInfo. The id is written without a null check.
        editor = sp.edit();
        editor.putBoolean("isSaveLogin", true);
        editor.putString("id", userInfo.getId());
        if(userInfo.getNickName() != null){
            editor.putString("nickName", userInfo.getNickName());
        }else {
            editor.putString("nickName", null);
        }
        if(userInfo.getUserName() != null){
            editor.putString("userName", userInfo.getUserName());
        }else {
            editor.putString("userName", userInfo.getUserName());
        }
        if (userInfo.getUserLevel() != null) {
            editor.putString("userLevel", userInfo.getUserLevel());
        }
        if (userInfo.getUserPwd() != null) {
            editor.putString("userPwd", userInfo.getUserPwd());
        } else {
            editor.putString("userPwd", null);
        }
        if (userInfo.getSex() != null) {
            editor.putString("sex", userInfo.getSex());
        }
        if (userInfo.getLabel() != null) {
            editor.putString("label", userInfo.getLabel());
        }
        if (userInfo.getSalt() != null) {
            editor.putString("salt", userInfo.getSalt());
        }
        // The phone counts only when it has exactly 11 characters. PhoneUtil.execute then derives
        // operateType from it, which is stored here and also kept in MyApplication. Otherwise the
        // phone key is removed and operateType becomes "-1".
        if (userInfo.getUserPhone() != null && userInfo.getUserPhone().length() == 11) {
            editor.putString("userPhone", userInfo.getUserPhone());
            MyApplication.phoneOperateType = PhoneUtil.execute(userInfo.getUserPhone());
            editor.putString("operateType", MyApplication.phoneOperateType);
        }else{
            editor.putString("userPhone", null);
            editor.putString("operateType", "-1");
        }
        if (userInfo.getUserLoginType() != null) {
            editor.putString("userLoginType", userInfo.getUserLoginType());
        } else {
            editor.putString("userLoginType", null);
        }
        if (userInfo.getVisitorToken() != null) {
            editor.putString("visitorToken", userInfo.getVisitorToken());
        } else {
            editor.putString("visitorToken", null);
        }
        if (userInfo.getWeixinToken() != null) {
            editor.putString("weixinToken", userInfo.getWeixinToken());
        } else {
            editor.putString("weixinToken", null);
        }
        if (userInfo.getWeiboToken() != null) {
            editor.putString("weiboToken", userInfo.getWeiboToken());
        } else {
            editor.putString("weiboToken", null);
        }
        if (userInfo.getIconUrl() != null) {
            editor.putString("iconUrl", userInfo.getIconUrl());
        }else {
            editor.putString("iconUrl", null);
        }
        if (userInfo.getCreateTime() != null) {
            editor.putString("createTime", userInfo.getCreateTime());
        }
        if (userInfo.getUpdateTime() != null) {
            editor.putString("updateTime", userInfo.getUpdateTime());
        }
        if (userInfo.getState() != null) {
            editor.putString("state", userInfo.getState());
        }
        if (userInfo.getIsVisitor() != null) {
            editor.putString("isVisitor", userInfo.getIsVisitor());
        }
        // commit writes synchronously, so the session is stored before the caller starts the main
        // screen and finishes.
        editor.commit();
    }

    /**
     * Rebuilds the user from the saved keys and publishes it to AppManager. It then refreshes the
     * push token through PushHandler and goes straight to the main screen without contacting the
     * login URL. Keys that saveLoginInfo removed come back as null.
     */
    private void getLoginInfo(){
        MobclickAgent.onEvent(this, "10001");
        UserInfo userInfo = UserInfo.newInstance();
        String id = sp.getString("id", null);
        String nickName = sp.getString("nickName", null);
        String userName = sp.getString("userName", null);
        String userLevel = sp.getString("userLevel", null);
        String userPwd = sp.getString("userPwd", null);
        String sex = sp.getString("sex", null);
        String label = sp.getString("label", null);
        String salt = sp.getString("salt", null);
        String userPhone = sp.getString("userPhone", null);
        String userLoginType = sp.getString("userLoginType", null);
        String visitorToken = sp.getString("visitorToken", null);
        String weixinToken = sp.getString("weixinToken", null);
        String weiboToken = sp.getString("weiboToken", null);
        String iconUrl = sp.getString("iconUrl", null);
        String createTime = sp.getString("createTime", null);
        String updateTime = sp.getString("updateTime", null);
        String state = sp.getString("state", null);
        // When the key is missing, the default is "4"; saveLoginInfo itself writes "-1" when it
        // has no 11-character phone.
        String operateType = sp.getString("operateType", "4");
        String isVisitor = sp.getString("isVisitor", null);
        userInfo.setId(id);
        userInfo.setNickName(nickName);
        userInfo.setUserName(userName);
        userInfo.setUserLevel(userLevel);
        userInfo.setUserPwd(userPwd);
        userInfo.setSex(sex);
        userInfo.setLabel(label);
        userInfo.setSalt(salt);
        userInfo.setUserPhone(userPhone);
        userInfo.setUserLoginType(userLoginType);
        userInfo.setVisitorToken(visitorToken);
        userInfo.setWeixinToken(weixinToken);
        userInfo.setWeiboToken(weiboToken);
        userInfo.setIconUrl(iconUrl);
        userInfo.setCreateTime(createTime);
        userInfo.setUpdateTime(updateTime);
        userInfo.setState(state);
        userInfo.setOperateType(operateType);
        userInfo.setIsVisitor(isVisitor);
        MyApplication.phoneOperateType = operateType;
        AppManager.getAppManager().setUserInfo(userInfo);
        PushHandler.setUmengToken(httpUtils, this, sp);
        Intent intent = new Intent(LoginActivity.this, com.minerio.ring.activity5.MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Drives the resend label during the cooldown. It reads and writes the activity's TIME and
     * codeBtn, so initView must have run first.
     */
    class CountDown extends CountDownTimer {
        //CountDownTimer(long millisInFuture,long countDownInterval)
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            codeBtn.setText("获取验证码");
            codeBtn.setTextColor(getResources().getColor(R.color.new_red));
            codeBtn.setClickable(true);
            TIME = 60;
        }

        /**
         * CountDownTimer calls onTick once right at start, so the first label shows 59. TIME is
         * decremented before the check, so 0 is never shown, and onFinish replaces the text.
         */
        public void onTick(long millisUntilFinished) {
            TIME--;
            if (TIME > 0) {
                codeBtn.setText("重新发送(" + TIME + ")");
            }
        }
    }

    /**
     * Paired with onPause so the analytics library can time this screen; each resume needs a
     * matching pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
