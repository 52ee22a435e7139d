/*
 * Confirms and performs a logout from a dialog. The confirm button first sends a signed logout
 * request in doLogout, which reads the phone from UserManager. logoutUser then clears the user and
 * wipes the "com.minerio.ring.user", "com.minerio.ring.setting" and "loginInfo" preferences
 * without waiting for the server's reply. LogonHandler.imeiLogin is called last, and its finish
 * callback sends the two broadcasts and closes the dialog. The cancel and close buttons only
 * dismiss.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.LogonHandler;
import com.minerio.ring.model.LoginInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class LogoutDialog extends Dialog {
	
	private Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	public LogoutDialog(Context context) {
		this(context, R.style.MyDiaLog);
	}
	
	public LogoutDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_main_logout_dialog, null);
		setContentView(view);
		init();
	}
	
	private void init() {
		sp = context.getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
		editor = sp.edit();
		findViewById(R.id.btnLogoutQx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoutDialog.this.dismiss();
			}
		});

		findViewById(R.id.btnLogoutQr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// doLogout must come first: it reads the phone synchronously while building its
				// request, and logoutUser clears UserManager right after.
				doLogout();
				logoutUser();
				// The dialog stays open until imeiLogin reports finish; the server's logout reply
				// arrives separately and only shows a toast.
				LogonHandler.imeiLogin(context, null, new LogonHandler.LogonHandlerListener() {
					@Override
					public void finish() {
						MobclickAgent.onEvent(context, "40007");
						Intent intent1 = new Intent("com.minerio.ring.DIALOG_LOGIN");
						context.sendBroadcast(intent1);
						Intent intent = new Intent("com.minerio.ring.VIP_ACTION");
						context.sendBroadcast(intent);
						LogoutDialog.this.dismiss();
					}
				});
			}
		});
		
		findViewById(R.id.bind_phone_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoutDialog.this.dismiss();
			}
		});
		
	}


	/**
	 * Clears local login state in order. Any exception is printed and skips the remaining steps,
	 * but the caller still goes on to imeiLogin.
	 */
	private void logoutUser() {
		try {
			UserManager.clearUser();
			SharedPreferences sp = context.getSharedPreferences("com.minerio.ring.user", Context.MODE_PRIVATE);
			if (sp != null) {
				sp.edit().clear().commit();
			}

			SharedPreferences settingSp = context.getSharedPreferences("com.minerio.ring.setting", Context.MODE_PRIVATE);
			if (settingSp != null) {
				settingSp.edit().clear().commit();
			}

			// Also empties the "loginInfo" file that LoginUserDialog.saveLoginInfo fills on login.
			SharedPreferences spp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
			if (spp != null) {
				spp.edit().clear().commit();
			}
			AppManager.getAppManager().setLogin(false);
			MobclickAgent.onEvent(context, "40007");
			// Resets the same field that saveLoginInfo sets from PhoneUtil.execute.
			MyApplication.phoneOperateType = "-1";
			AppManager.behaviorRecord(1103, new HttpUtils(), context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Sends the logout request and reports its outcome only through toasts; it changes no local
	 * state.
	 */
	private void doLogout() {
		try {
			// An empty phone is sent when no user is loaded.
			String phone = "";
			if(null != UserManager.getInstance() && null != UserManager.getInstance().getUserInfo()){
				phone = UserManager.getPhone();
			}
			HttpUtils httpUtils = new HttpUtils();
			Map<String, String> params = new HashMap<String, String>();
			params.put("timestamp", "" + MyApplication.getTime());
			params.put("appKey", Comment.appkey);
			// The signature covers only timestamp and appKey, since phone and sign are added after
			// it is taken.
			String sign = Md5Util.sign(params, Comment.secret);
			params.put("phone", phone);
			params.put("sign", sign);
			String url = URLUtils.getLogoutUrl();
			RequestParams param = new RequestParams(params);
			httpUtils.setTimeOut(20000);
			HttpUtils.post(context, url, param, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					Toast.makeText(context, "出错了，请稍候再试！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					// An empty body, a reply that fails to parse or lacks a code, and any code
					// other than "200" all show the same retry toast.
					if (!TextUtils.isEmpty(s)) {
						try {
							Gson gson = new Gson();
							LoginInfo loginInfo = gson.fromJson(s, LoginInfo.class);
							if (loginInfo.getCode().equals("200")) {
								Toast.makeText(context, "您的账号已注销！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "请稍候再试！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "请稍候再试！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "请稍候再试！", Toast.LENGTH_SHORT).show();
					}

				}
			});
		} catch (Exception e) {
			Toast.makeText(context, "请稍候再试！", Toast.LENGTH_SHORT).show();
		}
	}

}
