/*
 * Lets a signed-in user bind a mobile number to their account through an SMS verification round
 * trip. On creation it asks the server for a token, which later signs the bind request. The
 * get-code button validates the typed number, requests an SMS code and starts a 60-second
 * cooldown. The bind button then sends the number, the SMS session data and the typed code. State
 * passes between these steps through fields: phone is set by the get-code click, smsCodeInfo by
 * the SMS response and token by the token response, and bindPhone needs all three. A successful
 * bind is written both to the "loginInfo" preferences and to the user held by AppManager.
 */
package com.minerio.ring.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class BindPhoneActivity extends Activity{
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * The user is read once, when the activity is constructed. getToken and bindPhone both take
	 * the id from it, and it is updated in place after a successful bind.
	 */
	private UserInfo userInfo = AppManager.getAppManager().getUserInfo();

	private Button codeBtn;
	private Button bindBtn;
	private EditText phoneEdt;
	private EditText codeEdt;
	private String phone;
	private String code;
	
	private HttpUtils httpUtils = new HttpUtils();
	private String token;
	private SmsCodeInfo smsCodeInfo;
	/**
	 * Remaining cooldown seconds, shared by the click handler, which sizes the timer from it, and
	 * by CountDown, which decrements it on each tick and resets it to 60 on finish.
	 */
	private int TIME = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_bind_phone);
		sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
		editor = sp.edit();
		codeBtn = (Button)findViewById(R.id.bind_phone_get_code_btn);
		bindBtn = (Button)findViewById(R.id.bind_btn);
		phoneEdt = (EditText)findViewById(R.id.bind_phone_num_edit_text);
		codeEdt = (EditText)findViewById(R.id.bind_phone_code_edit_text);
		findViewById(R.id.bind_phone_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Requested early so that a token is usually present by the time the user taps bind; the
		// response arrives asynchronously.
		getToken();
		bindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String inputCode = codeEdt.getText().toString();
				// Only the length is checked, so any input of six or more characters is sent as
				// the code.
				if(inputCode ==null || inputCode.length()<6){
					Toast.makeText(BindPhoneActivity.this, "请输入6位数的验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				code = inputCode;
				bindPhone();
			}
		});
		// Placed after setOnClickListener because that call makes a view clickable again; binding
		// stays disabled until a number passes the validation below.
		bindBtn.setClickable(false);
		codeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = phoneEdt.getText().toString();
				if(phone.isEmpty()||phone.length()<11){
					Toast.makeText(BindPhoneActivity.this, "请输入11位的手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Anchored pattern of exactly 11 digits: a three-digit prefix from the listed
				// ranges plus eight more digits. For example, 13812345678 matches through 13[0-9],
				// while 14612345678 fails because only 147 is accepted in the 14 range. A 12-digit
				// input passes the length check above but fails here.
				String regEx = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147)|(166))\\d{8}$";
				Pattern pat = Pattern.compile(regEx);
				Matcher mat = pat.matcher(phone);				
				if(!mat.matches()){
					Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				bindBtn.setClickable(true);
				getSmsCode();
				codeBtn.setTextColor(getResources().getColor(R.color.gray));
				codeBtn.setClickable(false);
				// 60 * 1000 = 60000 ms with a tick every second; the button stays disabled until
				// CountDown.onFinish re-enables it.
				new CountDown(TIME*1000,1000).start();
			}
		});
	}

	/**
	 * 获取验证码
	 */
	public void getSmsCode(){
		String url = URLUtils.getSmsCodeUrl();
		RequestParams params = new RequestParams();
		params.put("smsType", "0");
		params.put("phone", phone);
		httpUtils.setTimeOut(60000);
		HttpUtils.post(this,url,params,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Gson gson=new Gson();
				// Kept as the SMS session for bindPhone, which checks that it is non-null and
				// sends its data as the sid parameter.
				smsCodeInfo =gson.fromJson(responseString, SmsCodeInfo.class);
				if(smsCodeInfo == null){
					Toast.makeText(BindPhoneActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!smsCodeInfo.getCode().equals("200")){
					Toast.makeText(BindPhoneActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onRetry(int retryNo) {
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(BindPhoneActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void getToken(){
		Map<String,String> map=new HashMap<String,String>();
		String time = MyApplication.getTime()+"";
		map.put("appKey", Comment.appkey);
		map.put("timestamp", time);
		// The signature is computed with the app secret over appKey and timestamp only; userId and
		// mobile are added after signing, so they are sent but not covered by it.
		String sign = Md5Util.sign(map, Comment.secret);
		map.put("sign", sign);
		map.put("userId", userInfo.getId());
		map.put("mobile", userInfo.getUserPhone());
		String url = URLUtils.getToken();
		RequestParams params = new RequestParams(map);
		httpUtils.setTimeOut(10000);
		HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Gson gson=new Gson();
				TokenInfo tokeninfo =gson.fromJson(responseString, TokenInfo.class);
				// Token stays null unless the server answers with code "0"; bindPhone then shows a
				// retry message and calls getToken again.
				if(tokeninfo.getCode().equals("0")){
					token=tokeninfo.getData();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}
	/**
	 * 绑定手机号码
	 */
	public void bindPhone(){
		// Guards run in order: first no SMS request has completed, then no token yet. In the
		// second case a fresh token request is fired so that a later tap can succeed.
		if(smsCodeInfo == null){
			Toast.makeText(BindPhoneActivity.this, "请先获取验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(token == null){
			Toast.makeText(BindPhoneActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			getToken();
			return;
		}
		Map<String,String> map=new HashMap<String,String>();
		String time = MyApplication.getTime()+"";
		map.put("appKey", Comment.appkey);
		map.put("timestamp", time);
		// Unlike getToken, this request is signed with the server-issued token instead of the app
		// secret, again over appKey and timestamp only.
		String sign = Md5Util.sign(map, token);
		map.put("sign", sign);
		map.put("userId", userInfo.getId());
		map.put("phone", phone);
		map.put("sid", smsCodeInfo.getData());
		map.put("smsCode", code);
		String url = URLUtils.getBindPhone();
		RequestParams params = new RequestParams(map);
		httpUtils.setTimeOut(10000);
		HttpUtils.post(this, url, params, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Gson gson=new Gson();
				InfoResult infoResult =gson.fromJson(responseString, InfoResult.class);
				if(infoResult.getCode().equals("200")){
					Toast.makeText(BindPhoneActivity.this, "手机号码绑定成功。", Toast.LENGTH_SHORT).show();
					// The number is stored in the preferences together with the type PhoneUtil
					// derives from it. The in-memory user is updated and set back on AppManager so
					// that other screens see the new number.
					MyApplication.phoneOperateType=PhoneUtil.execute(phone);
					editor.putString("userPhone", phone);
					editor.putString("operateType", MyApplication.phoneOperateType);
					editor.commit();
					userInfo.setUserPhone(phone);
					AppManager.getAppManager().setUserInfo(userInfo);
					finish();
				}else if(infoResult.getCode().equals("201")){
					Toast.makeText(BindPhoneActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(BindPhoneActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	class CountDown extends CountDownTimer{
		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// Restores the button to its enabled look and resets TIME so the next countdown starts
			// from 60 again.
			codeBtn.setText("获取验证码");
			codeBtn.setTextColor(getResources().getColor(R.color.white));
			codeBtn.setClickable(true);
			codeBtn.setBackgroundResource(R.drawable.btn_corner_pink_bg_shape);
			TIME=60;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// TIME is decremented before it is displayed, so the label counts down starting at 59;
			// zero is never shown because onFinish replaces the text.
			TIME--;
			if(TIME>0)
			codeBtn.setText("重新发送("+TIME+")");
		}
	}
}
