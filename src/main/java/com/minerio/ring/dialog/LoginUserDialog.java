/*
 * Logs a user in by phone number and SMS code inside a dialog. The get-code button checks the
 * number, asks the server for a code through getSmsCode and starts a 60-second CountDown that
 * locks the button. The login button checks the typed code and calls phoneLogin, which will not
 * run until an SMS reply has been parsed into smsCodeInfo. A successful login stores the returned
 * user in AppManager and in the "loginInfo" preferences, sends broadcasts, tells the optional
 * LoginUserListener and closes the dialog. The phone, code, reply and countdown state live in
 * fields shared by the click handlers and the HTTP callbacks.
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
import com.minerio.ring.activity5.handle.Constant;
import com.minerio.ring.model.LoginInfo;
import com.minerio.ring.model.SmsCodeInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.PhoneUtil;
import com.minerio.ring.util.URLUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class LoginUserDialog extends Dialog {

	/**
	 * Read from AppManager when the dialog is built, and replaced by the server's user on a
	 * successful login.
	 */
	private UserInfo userInfo;
	private HttpUtils httpUtils;
	private Button codeBtn;
	private Button bindBtn;
	private EditText phoneEdt;
	private EditText codeEdt;
	/**
	 * Holds the last code that passed the six-character check; phoneLogin sends it as smsCode.
	 */
	private String code;
	/**
	 * Captured when the get-code button is pressed and reused by phoneLogin, so editing the phone
	 * field afterwards does not change the account that logs in.
	 */
	private String phone;

	private LoginUserListener loginUserListener;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Stays null until a code request gets a reply that Gson parses; phoneLogin uses it both as a
	 * gate and as the source of the sid.
	 */
	private SmsCodeInfo smsCodeInfo;
	private LoginInfo loginInfo;
	
	/**
	 * Seconds left on the resend countdown. CountDown lowers it on each tick and sets it back to
	 * 60 in onFinish, and the click handler reads it to size the next timer.
	 */
	private int TIME = 60;
	private Context context;

	public LoginUserDialog(Context context) {
		this(context, R.style.MyDiaLog);
	}

	public LoginUserDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		userInfo = AppManager.getAppManager().getUserInfo();
		httpUtils = new HttpUtils();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_login_user, null);
		setContentView(view);
		init();
	}

	/**
	 * Must run after setContentView, because the findViewById calls below look up views of the
	 * inflated layout.
	 */
	private void init() {
		sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		editor = sp.edit();


		codeBtn = (Button) findViewById(R.id.bind_phone_get_code_btn);
		bindBtn = (Button) findViewById(R.id.bind_btn);
		phoneEdt = (EditText) findViewById(R.id.bind_phone_num_edit_text);
		codeEdt = (EditText) findViewById(R.id.bind_phone_code_edit_text);


		findViewById(R.id.bind_phone_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginUserDialog.this.dismiss();
			}
		});
		
		bindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEdt.getText().toString();
				// Only a lower bound on length is checked: "12345" is rejected, while "123456" and
				// "1234567" both go on to phoneLogin.
				if(null == code || code.length() < 6){
					Toast.makeText(context, "请输入6位数的验证码", Toast.LENGTH_SHORT).show();
					return;
				} else {
					LoginUserDialog.this.code = code;
					phoneLogin();
				}
				
			}
		});
		// setOnClickListener makes the button clickable again, so it is locked only here.
		bindBtn.setClickable(false);
		codeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = phoneEdt.getText().toString();
				// Numbers shorter than 11 characters stop here. Longer ones fail the pattern
				// below, which needs one of the listed three-digit prefixes followed by exactly
				// eight digits, so "13812345678" passes and "138123456789" does not.
				if(phone.isEmpty() || phone.length() < 11){
					Toast.makeText(context, "请输入11位的手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Pattern.compile("^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147)|(166))\\d{8}$").matcher(phone).matches()) {
					Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// The login button is unlocked as soon as a valid number is submitted, before
					// the SMS reply arrives; phoneLogin still guards against a missing reply.
					bindBtn.setClickable(true);
					getSmsCode();
					codeBtn.setTextColor(context.getResources().getColor(R.color.white));
					codeBtn.setClickable(false);
					// The timer runs for 60 seconds in one-second ticks, and the get-code button
					// stays unclickable until CountDown.onFinish re-enables it.
					CountDown countDown = new CountDown(TIME * 1000, 1000);
					countDown.start();
				}
			}
		});
	}


	/**
	 * Sends smsType "0" and the captured phone to the SMS endpoint; the reply only fills
	 * smsCodeInfo and shows a toast on failure.
	 */
	public void getSmsCode() {
		String url = URLUtils.getSmsCodeUrl();
		RequestParams params = new RequestParams();
		params.put("smsType", "0");
		params.put("phone", phone);
		httpUtils.setTimeOut(60000);
		HttpUtils.post(context, url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Toast.makeText(context, "验证码获取失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRetry(int retryNo) {
			}
			@Override
			public void onSuccess(int i, Header[] headers, String responseString) {
				Gson gson = new Gson();
				smsCodeInfo = gson.fromJson(responseString, SmsCodeInfo.class);
				// smsCodeInfo is kept even when the code is not "200", so after any parsed reply
				// phoneLogin will go ahead and use its data as the sid.
				if(!smsCodeInfo.getCode().equals("200")){
					Toast.makeText(context, "验证码获取失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}


	/**
	 * Builds a signed login request from the SMS reply, the typed code and the captured phone,
	 * then handles the reply asynchronously.
	 */
	private void phoneLogin() {
		if (null == smsCodeInfo) {
			Toast.makeText(context, "请先获取验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The catch below covers building and sending the request. Exceptions inside the response
		// callbacks happen later and are not caught here.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("timestamp", "" + MyApplication.getTime());
			params.put("appKey", Comment.appkey);
			// The signature is taken while the map holds only timestamp and appKey, so the fields
			// added after this line are not part of it.
			String sign = Md5Util.sign(params, Comment.secret);
			params.put("loginType", "0");
			// The sid returned by the SMS request is sent back together with the typed code.
			params.put("sid", smsCodeInfo.getData());
			params.put("smsCode", code);
			params.put("account", phone);
			params.put("sign", sign);
			params.put("channelCode", "100003");
			// Added only when a device token has been set; otherwise the key is left out.
			if (Constant.deviceToken != null) {
				params.put("umengToken", Constant.deviceToken);
			}
			String url = URLUtils.getLoginUrl();
			RequestParams param = new RequestParams(params);
			httpUtils.setTimeOut(20000);
			HttpUtils.post(context, url, param, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					Log.e("login ", " login failure " + s);
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					Log.e("login ", " login done");
					Gson gson = new Gson();
					loginInfo = gson.fromJson(s, LoginInfo.class);
					// "200" logs in, while "201" and "209" only show a toast. Any other code
					// leaves the dialog open with no message.
					if (loginInfo.getCode().equals("200")) {
						userInfo = loginInfo.getData();
						// The user is stored in AppManager and the preferences, and the login flag
						// is set, before any broadcast or listener call below.
						AppManager.getAppManager().setUserInfo(userInfo);
						saveLoginInfo(userInfo);
						AppManager.getAppManager().setLogin(true);
						// An isNewUser value of 1 picks event "10001"; any other value picks
						// "10002".
						if(userInfo.getIsNewUser() == 1){
							MobclickAgent.onEvent(context, "10001");
						}else{
							MobclickAgent.onEvent(context, "10002");
						}
						Intent intent3 = new Intent("com.minerio.ring.DIALOG_LOGIN");
						context.sendBroadcast(intent3);
						Intent intent1 = new Intent("com.minerio.ring.VIP_ACTION");
						context.sendBroadcast(intent1);
						Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setAction("com.minerio.ring.QA_QUERY_ACTION");
						context.sendBroadcast(intent);
						if (null != loginUserListener) {
							loginUserListener.succeed();
						}
						AppManager.behaviorRecord(1011, httpUtils, context);
						// Dismissal happens only on "200"; on other codes the user can correct the
						// code and press login again.
						LoginUserDialog.this.dismiss();
					} else if (loginInfo.getCode().equals("201")) {
						Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
					} else if (loginInfo.getCode().equals("209")) {
						Toast.makeText(context, "当前账号已注销，请联系客服！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			Log.e("login ", " login request failed", e);
			Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Inner timer that drives the get-code button's label and lock through the outer codeBtn and
	 * TIME fields.
	 */
	class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
                   // 参数依次为总时长,和计时的时间间隔
        }
         @Override
        public void onFinish() {// 计时完毕时触发
            codeBtn.setText("获取验证码");
            codeBtn.setTextColor(context.getResources().getColor(R.color.white));
            codeBtn.setClickable(true);
            codeBtn.setBackgroundResource(R.drawable.btn_corner_pink_bg_shape);
            // Resetting TIME here makes the next press start a full 60-second timer that counts
            // down from 60 again.
            TIME =60;
        }
         @Override
        public void onTick(long millisUntilFinished){// 计时过程显示
            TIME--;
            // The label changes only while TIME is above zero; the final text comes from onFinish.
            if(TIME > 0){
        		codeBtn.setText("重新发送" + "(" + TIME + ")");
            }
        }
    }

	/**
	 * Writes the user's fields into the "loginInfo" preferences with one synchronous commit.
	 * Fields written as null remove their key, while fields skipped when null (level, sex, label,
	 * salt, times, state, isVisitor) keep whatever an earlier login stored.
	 */
	private void saveLoginInfo(UserInfo userInfo) {
		// A fresh editor is taken here instead of reusing the one made in init.
		editor = sp.edit();
		editor.putBoolean("isSaveLogin", true);
		/* 将用户信息存入SharedPreferences中 */
		editor.putString("id", userInfo.getId());
		if (null != userInfo.getNickName()) {
			editor.putString("nickName", userInfo.getNickName());
		} else {
			editor.putString("nickName", null);
		}

		if (null != userInfo.getUserName()) {
			editor.putString("userName", userInfo.getUserName());
		} else {
			editor.putString("userName", userInfo.getUserName());

		}

		if (null != userInfo.getUserLevel()) {
			editor.putString("userLevel", userInfo.getUserLevel());
		}
		if (null != userInfo.getUserPwd()) {
			editor.putString("userPwd", userInfo.getUserPwd());
		} else {
			editor.putString("userPwd", null);
		}
		if (null != userInfo.getSex()) {
			editor.putString("sex", userInfo.getSex());
		}
		if (null != userInfo.getLabel()) {
			editor.putString("label", userInfo.getLabel());
		}

		if (null != userInfo.getSalt()) {
			editor.putString("salt", userInfo.getSalt());
		}

		// Only an 11-character phone is stored, and it is also passed to PhoneUtil.execute, whose
		// result is kept in MyApplication and saved as "operateType". Any other phone removes the
		// "userPhone" key but leaves "operateType" as it was.
		if (null != userInfo.getUserPhone() && userInfo.getUserPhone().length() == 11) {
			editor.putString("userPhone", userInfo.getUserPhone());
			MyApplication.phoneOperateType = PhoneUtil.execute(userInfo.getUserPhone());
			editor.putString("operateType", MyApplication.phoneOperateType);
		} else {
			editor.putString("userPhone", null);
		}

		if (null != userInfo.getUserLoginType()) {
			editor.putString("userLoginType", userInfo.getUserLoginType());
		} else {
			editor.putString("userLoginType", null);
		}

		if (null != userInfo.getVisitorToken()) {
			editor.putString("visitorToken", userInfo.getVisitorToken());
		} else {
			editor.putString("visitorToken", null);
		}

		if (null != userInfo.getWeixinToken()) {
			editor.putString("weixinToken", userInfo.getWeixinToken());
		} else {
			editor.putString("weixinToken", null);
		}

		if (null != userInfo.getWeiboToken()) {
			editor.putString("weiboToken", userInfo.getWeiboToken());
		} else {
			editor.putString("weiboToken", null);
		}

		if (null != userInfo.getIconUrl()) {
			editor.putString("iconUrl", userInfo.getIconUrl());
		} else {
			editor.putString("iconUrl", null);
		}

		if (null != userInfo.getCreateTime()) {
			editor.putString("createTime", userInfo.getCreateTime());
		}
		if (null != userInfo.getUpdateTime()) {
			editor.putString("updateTime", userInfo.getUpdateTime());
		}
		if (null != userInfo.getState()) {
			editor.putString("state", userInfo.getState());
		}
		
		if(null != userInfo.getIsVisitor()){
			editor.putString("isVisitor", userInfo.getIsVisitor());
		}
		// commit writes synchronously, so the values are saved before phoneLogin sends its
		// broadcasts.
		editor.commit();
	}
	
	

	/**
	 * The listener is optional; when it is unset, a successful login simply skips the callback.
	 */
	public void setLoginUserListener(LoginUserListener loginUserListener) {
		this.loginUserListener = loginUserListener;
	}
	
	/**
	 * succeed is called once per successful login, before the dialog dismisses itself.
	 */
	public interface LoginUserListener {
		public void succeed();
	}

}
