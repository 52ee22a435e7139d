/*
 * Binds a phone number to the current user through an SMS code, in a dialog sized to part of the
 * screen width. While the dialog is created it requests a token; pressing the code button checks
 * the number, makes the bind button clickable, asks the server to send a code and starts a
 * 60-second countdown on that button. Pressing bind checks the typed code and calls bindPhone,
 * which needs both the token and the SMS response held in fields and signs its request with the
 * token. On success it saves the number and nickname to preferences, updates the in-memory user,
 * broadcasts the change and closes.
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
import android.view.Window;
import android.view.WindowManager;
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

public class LoginDialog extends Dialog {

	private Context context;
	/**
	 * Set when the code button passes its checks and not read again at bind time, so editing the
	 * number field afterwards does not change what bindPhone sends.
	 */
	private String phone;
	private EditText phoneEdt, codeEdt;
	private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
	private HttpUtils httpUtils = new HttpUtils();
	private Button codeBtn;
	private Button bindBtn;
	/**
	 * Holds the last SMS code response; its data goes to the bind request as sid.
	 */
	private SmsCodeInfo smsCodeInfo;
	private String code;
	/**
	 * Seconds left on the resend countdown; MyCount lowers it on every tick and resets it to 60
	 * when finished.
	 */
	private int TIME = 60;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Filled by getToken only when the server answers with code "0"; bindPhone refuses to run
	 * while it is null.
	 */
	private String token;

	public LoginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public LoginDialog(Context context) {
		this(context, R.style.MyDiaLog);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_main_login_dialog, null);
		super.setContentView(view);
		init();
	}

	private void init() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		lp.width = (int) (screenWidth * 0.74);
		dialogWindow.setAttributes(lp);

		// Preferences file where a successful bind stores the phone, the visitor flag and the
		// nickname.
		sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
		codeBtn = (Button) findViewById(R.id.bind_phone_get_code_btn);
		bindBtn = (Button) findViewById(R.id.bind_btn);
		phoneEdt = (EditText) findViewById(R.id.bind_phone_num_edit_text);
		codeEdt = (EditText) findViewById(R.id.bind_phone_code_edit_text);
		findViewById(R.id.bind_phone_close).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						dismiss();
					}
				});
		// Requested while the dialog is created; the answer arrives asynchronously and fills
		// token.
		getToken();
		bindBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputCode = codeEdt.getText().toString();
				// Codes shorter than six characters are refused; longer ones pass and are sent
				// unchanged.
				if (inputCode == null || inputCode.length() < 6) {
					Toast.makeText(context, "请输入6位数的验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				code = inputCode;

				bindPhone();
			}
		});
		// Stays unclickable until a code has been requested for a number that passes the checks
		// below (set after the listener, which makes the button clickable again).
		bindBtn.setClickable(false);

		codeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = phoneEdt.getText().toString();
				// Fewer than 11 characters is refused here; longer input passes this check but
				// fails the anchored pattern below.
				if (phone.isEmpty() || phone.length() < 11) {
					Toast.makeText(context, "请输入11位的手机号码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Accepts exactly 11 digits starting with one of the listed prefixes: 13812345678
				// matches through 13[0-9] plus eight digits, while 14612345678 fails because 14 is
				// allowed only as 147.
				String regexString = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147)|(166))\\d{8}$";
				Pattern pattern = Pattern.compile(regexString);
				Matcher matcher = pattern.matcher(phone);
				if (!matcher.matches()) {
					Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The bind button becomes clickable before the SMS request returns, so bindPhone's
				// own null check on smsCodeInfo covers a press made too early.
				bindBtn.setClickable(true);
				getSmsCode();
				codeBtn.setTextColor(context.getResources().getColor(R.color.white));
				codeBtn.setClickable(false);
				// 60 * 1000 ms in 1000 ms steps; the code button stays unclickable until onFinish.
				MyCount count = new MyCount(TIME * 1000, 1000);
				count.start();
			}
		});
	}

	/**
	 * Drives the resend label on codeBtn from the shared TIME field rather than from
	 * millisUntilFinished.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			codeBtn.setText("获取验证码");
			codeBtn.setTextColor(context.getResources().getColor(R.color.white));
			codeBtn.setClickable(true);
			codeBtn.setBackgroundResource(R.drawable.btn_corner_pink_bg_shape);
			// Resets the counter so the next countdown starts from 60 again.
			TIME = 60;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			TIME -= 1;

			// The first tick takes TIME from 60 to 59, so the label counts 59, 58 and so on, and
			// zero is never shown; onFinish then replaces the label.
			if (TIME > 0) {
				codeBtn.setText("重新发送(" + TIME + ")");
			}
		}

	}

	public void getSmsCode() {
		String smsCodeUrl = URLUtils.getSmsCodeUrl();

		RequestParams params = new RequestParams();
		params.put("smsType", "0");
		params.put("phone", phone);
		httpUtils.setTimeOut(60000);

		HttpUtils.post(context, smsCodeUrl, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// smsCodeInfo is stored whatever code the server returns, so bindPhone's
						// null check only tells whether a response arrived.
						smsCodeInfo = new Gson().fromJson(
								responseString, SmsCodeInfo.class);
						if (!smsCodeInfo.getCode().equals("200")) {
							Toast.makeText(context, "验证码获取失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(context, "验证码获取失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onRetry(int retryNo) {

					}
				});
	}
	
	
	public void getToken(){
		Map<String, String> map = new HashMap<String, String>();
		String timestamp = MyApplication.getTime() + "";
		map.put("appKey", Comment.appkey);
		map.put("timestamp", timestamp);
		// Signed with the app secret while the map holds only appKey and timestamp; userId and
		// mobile are added after the sign.
		map.put("sign", Md5Util.sign(map, Comment.secret));
		map.put("userId", userInfo.getId());
		map.put("mobile", userInfo.getUserPhone());
		
		String url = URLUtils.getToken();
		RequestParams params = new RequestParams(map);
		httpUtils.setTimeOut(10000);

		HttpUtils.post(context, url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				TokenInfo info = new Gson().fromJson(responseString, TokenInfo.class);
				// This endpoint reports success as "0", not "200" like the others here; any other
				// code leaves token unchanged.
				if(info.getCode().equals("0")){
					token = info.getData();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
			}
		});
	}
	
	
	public void bindPhone() {
		// Without a token the press fails, a new token request is started, and the user has to
		// press bind again once it arrives.
		if (token == null) {
			Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
			getToken();
			return;
		}
		if (smsCodeInfo == null) {
			Toast.makeText(context, "验证码获取失败", Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		String timestamp = MyApplication.getTime() + "";
		map.put("appKey", Comment.appkey);
		map.put("timestamp", timestamp);
		// Unlike the other requests, this sign uses the token from getToken as its key instead of
		// the app secret.
		map.put("sign", Md5Util.sign(map, token));
		map.put("userId", userInfo.getId());
		map.put("phone", phone);
		map.put("sid", smsCodeInfo.getData());
		map.put("smsCode", code);

		String url = URLUtils.getBindPhone();
		RequestParams params = new RequestParams(map);
		httpUtils.setTimeOut(10000);

		HttpUtils.post(context, url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("bind",responseString);
				InfoResult result = new Gson().fromJson(
						responseString, InfoResult.class);
				if (result.getCode().equals("200")) {
					Toast.makeText(context, "手机号码绑定成功。", Toast.LENGTH_SHORT)
							.show();
					// The server's msg becomes the new nickname; commit writes the preferences
					// synchronously before the in-memory user and the listeners are updated.
					editor.putString("userPhone", phone);
					editor.putString("isVisitor", "0");
					editor.putString("nickName", result.getMsg());
					editor.commit();
					userInfo.setNickName(result.getMsg());
					userInfo.setUserPhone(phone);
					// Receivers of this action get the new name, the phone and a visitor flag of
					// "0".
					Intent intent = new Intent("com.minerio.ring.CHANGE_NAME");
					intent.putExtra("changeName", result.getMsg());
					intent.putExtra("changePhone", phone);
					intent.putExtra("changeVisitor", "0");
					context.sendBroadcast(intent);
					MyApplication.phoneOperateType = PhoneUtil.execute(phone);
					dismiss();
				} else if (result.getCode().equals("201")) {
					Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
