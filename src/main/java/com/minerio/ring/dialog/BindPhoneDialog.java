/*
 * Runs a phone-binding flow inside a dialog. Opening it fetches a token. Tapping the code button
 * validates the typed number and asks the server through isBind whether it may be bound; a "200"
 * answer requests an SMS code via getSmsCode and starts a 60-second resend countdown. Tapping bind
 * checks the typed code and calls bindPhone, which needs both the token and the SMS reply and
 * signs with the token. On "200" it writes the new phone to SharedPreferences, the shared UserInfo
 * and a CHANGE_NAME broadcast. The fields phone, code, token, smsCodeInfo and TIME carry state
 * between these asynchronous callbacks.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.ResultDataInfo;
import com.minerio.ring.model.SmsCodeInfo;
import com.minerio.ring.model.TokenInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.PhoneUtil;
import com.minerio.ring.util.URLUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class BindPhoneDialog extends Dialog {
    private Context context;
    private String phone;
    private String code;
    private String token;
    private EditText phoneEdt;
    private EditText codeEdt;
    private Button codeBtn;
    private Button bindBtn;
    /**
     * Read once when the dialog is constructed. getToken and bindPhone take the user id and phone
     * from it, and a successful bind updates this same object and hands it back to AppManager.
     */
    private UserInfo userInfo= AppManager.getAppManager().getUserInfo();
    private HttpUtils httpUtils=new HttpUtils();
    /**
     * Holds the parsed reply of the last getSmsCode call, whatever its code. bindPhone refuses to
     * run while it is null and sends its data as sid.
     */
    private SmsCodeInfo smsCodeInfo;
    /**
     * Seconds left on the resend countdown: 60 while idle, decremented on each tick and reset to
     * 60 in onFinish. isBind multiplies it by 1000 to size the next countdown.
     */
    private int TIME=60;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private BindPhoneListener bindPhoneListener;

    public BindPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    /**
     * Only a preset: the code button's handler overwrites phone with the edit text's content
     * before isBind, getSmsCode and bindPhone read it.
     */
    public void setPhone(String phone){
        this.phone=phone;
    }
    public void setBindPhoneListener(BindPhoneListener bindPhoneListener){
        this.bindPhoneListener=bindPhoneListener;
    }

    public BindPhoneDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_new_bind_phone, null);
        setContentView(view);
        // init runs after setContentView because its findViewById lookups need the inflated layout
        // in place.
        init();
    }

    private void init(){
        // The loginInfo preferences and their editor are created here and reused by bindPhone to
        // save userPhone, isVisitor and nickName.
        sp=context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        editor=sp.edit();
        codeBtn= (Button) findViewById(R.id.bind_phone_get_code_btn);
        bindBtn= (Button) findViewById(R.id.bind_btn);
        phoneEdt= (EditText) findViewById(R.id.bind_phone_num_edit_text);
        codeEdt= (EditText) findViewById(R.id.bind_phone_code_edit_text);
        // Closing reports failed to the listener before dismissing, so a caller hears failed even
        // if no bind was tried.
        findViewById(R.id.bind_phone_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bindPhoneListener!=null){
                    bindPhoneListener.failed();
                }
                dismiss();
            }
        });
        // Requested at open so a token is usually present by the time bind is tapped; if not,
        // bindPhone shows a failure and requests another one.
        getToken();
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code=codeEdt.getText().toString();
                // Only a minimum length is checked: "12345" is rejected, while "1234567" passes
                // and is sent as typed.
                if(code==null || code.length()<6){
                    Toast.makeText(context,"请输入6位数的验证码",Toast.LENGTH_SHORT).show();
                    return;
                }
                BindPhoneDialog.this.code=code;
                bindPhone();
            }
        });
        // Binding stays disabled until isBind gets "200" and a code has been requested (set after
        // the listener, which makes the button clickable again).
        bindBtn.setClickable(false);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone=phoneEdt.getText().toString();
                // The length test rejects short input early; longer input still fails the pattern
                // below, which allows exactly 3 prefix digits plus 8.
                if(phone.isEmpty() || phone.length()<11){
                    Toast.makeText(context,"请输入11位的手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // A listed prefix followed by eight digits. For example, 13812345678 matches,
                // while 15412345678 does not because 15[0-35-9] excludes 154.
                Pattern p = Pattern.compile("^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147)|(166))\\d{8}$");
                Matcher m = p.matcher(phone);
                if (!m.matches()) {
                    Toast.makeText(context,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // isBind, not this handler, starts the SMS request and the countdown, and only
                // when the server answers "200".
                isBind();
            }
        });
    }
    /**
     * Drives the resend label on codeBtn from the shared TIME field. Each tick lowers TIME and
     * then shows it, so the label counts down from 59, and the TIME > 0 guard keeps 0 off the
     * label.
     */
    class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            codeBtn.setText("获取验证码");
            codeBtn.setTextColor(context.getResources().getColor(R.color.white));
            codeBtn.setClickable(true);
            codeBtn.setBackgroundResource(R.drawable.btn_corner_pink_bg_shape);
            TIME = 60;
        }
        @Override
        public void onTick(long millisUntilFinished) {
            TIME--;
            if(TIME > 0){
                codeBtn.setText("重新发送(" + TIME + ")");
            }
        }
    }
    /**
     * Posts the phone with smsType "0". The parsed reply is stored in smsCodeInfo even when its
     * code is not "200"; in that case a failure toast is also shown.
     */
    public void getSmsCode(){
        String smsCodeUrl= URLUtils.getSmsCodeUrl();
        RequestParams params=new RequestParams();
        params.put("smsType","0");
        params.put("phone",phone);
        httpUtils.setTimeOut(60000);
        HttpUtils.post(context,smsCodeUrl,params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context,"验证码获取失败",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson=new Gson();
                smsCodeInfo=gson.fromJson(responseString, SmsCodeInfo.class);
                if(!smsCodeInfo.getCode().equals("200")){
                    Toast.makeText(context,"验证码获取失败",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onRetry(int retryNo) {}
        });
    }
    /**
     * The sign is computed over appKey and timestamp with Comment.secret through Md5Util.sign.
     * userId and mobile are added only after signing, so they are sent but not covered by it.
     * Success here is code "0", not "200"; a network failure is silent and leaves token null.
     */
    public void getToken(){
        Map<String,String> prarms=new HashMap<>();
        String timestamp=MyApplication.getTime()+"";
        prarms.put("appKey", Comment.appkey);
        prarms.put("timestamp",timestamp);
        String sign=Md5Util.sign(prarms,Comment.secret);
        prarms.put("sign",sign);
        prarms.put("userId",userInfo.getId());
        prarms.put("mobile",userInfo.getUserPhone());
        String url= URLUtils.getToken();
        RequestParams params=new RequestParams(prarms);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {}
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson=new Gson();
                TokenInfo tokenInfo=gson.fromJson(responseString, TokenInfo.class);
                if(tokenInfo.getCode().equals("0")){
                    token=tokenInfo.getData();
                }
            }
        });
    }
    /**
     * Checks run in order: a missing token shows a failure and triggers getToken, then a missing
     * SMS reply asks the user to request a code first. Only then is the request signed, here with
     * token as the key instead of Comment.secret.
     */
    public void bindPhone(){
        if(token==null){
            Toast.makeText(context,"绑定失败",Toast.LENGTH_SHORT).show();
            getToken();
            return;
        }
        if(smsCodeInfo==null){
            Toast.makeText(context,"请先获取验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String,String> prarms=new HashMap<>();
        String timestamp=MyApplication.getTime()+"";
        prarms.put("appKey", Comment.appkey);
        prarms.put("timestamp",timestamp);
        String sign=Md5Util.sign(prarms,token);
        prarms.put("sign",sign);
        prarms.put("userId",userInfo.getId());
        prarms.put("phone",phone);
        prarms.put("sid",smsCodeInfo.getData());
        prarms.put("smsCode",code);
        String url= URLUtils.getBindPhone();
        RequestParams params=new RequestParams(prarms);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context,"绑定失败",Toast.LENGTH_SHORT).show();
                if(bindPhoneListener!=null){
                    bindPhoneListener.failed();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("bindphone",responseString);
                Gson gson=new Gson();
                InfoResult infoResult=gson.fromJson(responseString, InfoResult.class);
                // Codes handled: "200" saves and reports success, "201" reports failure but keeps
                // the dialog open, and "401" replaces the dialog with a ChooseLoginDialog without
                // a preset phone. Any other code leaves the dialog open with no message.
                if(infoResult.getCode().equals("200")){
                    Toast.makeText(context,"手机号码绑定成功。",Toast.LENGTH_SHORT).show();
                    editor.putString("userPhone", phone);
                    editor.putString("isVisitor", "0");
                    // The reply's msg field is used as the new nickname here, in UserInfo and in
                    // the broadcast.
                    editor.putString("nickName", infoResult.getMsg());
                    editor.commit();
                    userInfo.setNickName(infoResult.getMsg());
                    userInfo.setUserPhone(phone);
                    AppManager.getAppManager().setUserInfo(userInfo);
                    // phoneOperateType is recomputed from the newly bound number through
                    // PhoneUtil.execute.
                    MyApplication.phoneOperateType= PhoneUtil.execute(phone);
                    // The broadcast carries the same name, phone and visitor flag just written to
                    // preferences.
                    Intent intent = new Intent("com.minerio.ring.CHANGE_NAME");
                    intent.putExtra("changeName", infoResult.getMsg());
                    intent.putExtra("changePhone",phone);
                    intent.putExtra("changeVisitor", "0");
                    context.sendBroadcast(intent);
                    AppManager.behaviorRecord(1106,httpUtils,context);
                    if(bindPhoneListener!=null){
                        bindPhoneListener.succeed();
                    }
                    dismiss();
                }else if(infoResult.getCode().equals("201")){
                    Toast.makeText(context,"绑定失败",Toast.LENGTH_SHORT).show();
                    if(bindPhoneListener!=null){
                        bindPhoneListener.failed();
                    }
                }else if(infoResult.getCode().equals("401")){
                    dismiss();
                    ChooseLoginDialog chooseLoginDialog=new ChooseLoginDialog(context);
                    chooseLoginDialog.show();
                }
            }
        });
    }
    /**
     * Signed like getToken, with Comment.secret over appKey and timestamp, and phone is added
     * after signing. A network failure is only logged, so the user can tap the code button again.
     */
    private void isBind(){
        Map<String,String> prarms=new HashMap<>();
        String timestamp=MyApplication.getTime()+"";
        prarms.put("appKey", Comment.appkey);
        prarms.put("timestamp",timestamp);
        String sign=Md5Util.sign(prarms,Comment.secret);
        prarms.put("sign",sign);
        prarms.put("phone",phone);
        String url= URLUtils.getBind();
        RequestParams params=new RequestParams(prarms);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("rp info",String.valueOf(responseString));
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("rp info",responseString);
                Gson gson=new Gson();
                ResultDataInfo resultDataInfo=gson.fromJson(responseString, ResultDataInfo.class);
                if(resultDataInfo.getCode().equals("200")){
                    // Two quick taps can send two isBind requests before either answers. The first
                    // "200" makes codeBtn unclickable, so this check stops the second from sending
                    // another SMS or starting a second countdown.
                    if(!codeBtn.isClickable()){
                        return;
                    }
                    // Bind is enabled here, before the SMS reply arrives. bindPhone's null check
                    // on smsCodeInfo blocks binding until that reply is parsed.
                    bindBtn.setClickable(true);
                    getSmsCode();
                    codeBtn.setTextColor(context.getResources().getColor(R.color.white));
                    codeBtn.setClickable(false);
                    // TIME is 60 whenever codeBtn is clickable, so this is a 60000 ms countdown
                    // ticking every 1000 ms.
                    CountDown countDown=new CountDown(TIME * 1000, 1000);
                    countDown.start();
                }else if(resultDataInfo.getCode().equals("9999") || resultDataInfo.getCode().equals("202")){
                    dismiss();
                    ChooseLoginDialog chooseLoginDialog=new ChooseLoginDialog(context);
                    chooseLoginDialog.setPhone(phone);
                    chooseLoginDialog.show();
                }
            }
        });
    }

    /**
     * succeed follows a "200" bind. failed follows a "201" bind, a failed bind request or closing
     * the dialog.
     */
    public interface BindPhoneListener{
        void succeed();
        void failed();
    }
}
