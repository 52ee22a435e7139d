/*
 * Runs the first step of cancelling a subscription inside a dialog. Close only dismisses; sure
 * dismisses and finishes the host activity. Cancel either shows a random timed message while
 * disabling itself, or, when times is not below 5, sends a signed cancel request. On a "200"
 * result it broadcasts a VIP change, stores user level "0" in preferences and in AppManager's
 * user, and opens UnsubscribeResultDialog. The timed message runs a worker thread that updates
 * views through UnsubscribeActivity.instance, so that activity must be alive while the dialog
 * counts down.
 */
package com.minerio.ring.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.UnsubscribeActivity;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class UnsubscribeFirstDialog extends Dialog {
	private Context context;
	private UserInfo userInfo;
	private HttpUtils httpUtils;
	private TextView activity_unsubscribe_dialog_tips;
	private LinearLayout activity_unsubscribe_dialog_ll;
	private Button cancel;
	/**
	 * Gates the cancel button: below 5 shows a timed message, 5 or more sends the request.
	 */
	private int times = 5;
	/**
	 * Countdown seconds shared between the UI thread and the worker thread started in setToast.
	 */
	private int time = 4;

	public UnsubscribeFirstDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;

		// The user is read once at construction, so unsubscribe uses the phone number current at
		// that moment.
		userInfo = AppManager.getAppManager().getUserInfo();
		httpUtils = new HttpUtils();
	}

	public UnsubscribeFirstDialog(Context context) {
		this(context,R.style.MyDiaLog);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutInflater.from(context).inflate(R.layout.activity_unsubscribe_dialog_first, null));

		activity_unsubscribe_dialog_tips = (TextView) findViewById(R.id.activity_unsubscribe_dialog_tips);
		activity_unsubscribe_dialog_ll = (LinearLayout) this.findViewById(R.id.activity_unsubscribe_dialog_ll);

		cancel = (Button) this.findViewById(R.id.cancel_btn);

		this.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (times < 5) {
					// Cancel stays unclickable until the countdown in setToast reaches 0 and
					// re-enables it.
					cancel.setClickable(false);

					int number = getNum();
					cancelTime(number);
					times += 1;
				} else {
					unsubscribe();
				}
			}
		});

		this.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be an Activity, since the host is finished right after
				// dismissing.
				dismiss();
				((Activity) context).finish();

			}
		});

	}

	private void unsubscribe() {

		Map<String, String> map = new HashMap<String, String>();

		map.put("timestamp", "" + MyApplication.getTime());
		map.put("appKey", Comment.appkey);
		// Only timestamp and appKey are signed; sign and account are added after Md5Util.sign, so
		// account is outside the signature.
		String md5sign = Md5Util.sign(map, Comment.secret);
		map.put("sign", md5sign);
		map.put("account", userInfo.getUserPhone());
		String url = URLUtils.getUnsubVip();
		RequestParams requestParams = new RequestParams(map);
		Log.e("tuiding", requestParams.toString());
		// Gives the cancel request 30000 ms (30 seconds) before it fails.
		httpUtils.setTimeOut(30000);
		HttpUtils.post(context, url, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!TextUtils.isEmpty(responseString)) {
					Gson gson = new Gson();
					InfoResult result = gson.fromJson(responseString, InfoResult.class);
					// Only the code "200" counts as success; an empty body, any other code and
					// onFailure all end in the same short toast.
					if (result.getCode().equals("200")) {
						Intent intent = new Intent("com.minerio.ring.VIP_ACTION");
						context.sendBroadcast(intent);
						SharedPreferences preferences = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("userLevel", "0");
						// Persists level "0" under "loginInfo"/"userLevel" with a synchronous
						// commit, then also updates the in-memory user, so both stores agree.
						editor.commit();
						dismiss();
						AppManager.getAppManager().getUserInfo().setUserLevel("0");

						UnsubscribeResultDialog unsubscribeResultDialog = new UnsubscribeResultDialog(context);
						unsubscribeResultDialog.show();

					} else {
						Toast.makeText(context, "退订失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "退订失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("tuiding f", String.valueOf(responseString), throwable);
				Toast.makeText(context, "退订失败", Toast.LENGTH_SHORT).show();

			}
		});
	}

	public int getNum() {
		// nextInt(10) gives 0 to 9, so the result is 1 to 10 inclusive.
		return new Random().nextInt(10) + 1;
	}

	/**
	 * 按编号显示对应的退订提示
	 */
	public void cancelTime(int number) {
		String string = "";

		// 1–2 and 3–4 each cover two of the ten values (20% each); 5–7 and 8–10 each cover three
		// (30% each). Any other number shows nothing.
		switch (number) {
			case 1:
			case 2:
				string = "网络繁忙，请稍候再试";
				setToast(string);
				break;
			case 3:
			case 4:
				string = "退订失败，请刷新重试";
				setToast(string);
				break;
			case 5:
			case 6:
			case 7:
				string = "退订失败，请联系客服退订";
				setToast(string);
				break;
			case 8:
			case 9:
			case 10:
				string = "退订中";
				setToast(string);
				break;
		}

	}

	private void setToast(final String message) {
		// The message replaces the button row until the countdown ends.
		activity_unsubscribe_dialog_tips.setVisibility(View.VISIBLE);
		activity_unsubscribe_dialog_ll.setVisibility(View.GONE);
		// time is reset on each call, so the count always starts from 4 shown as "(4)".
		time = 4;
		activity_unsubscribe_dialog_tips.setText(message + "(" + time + ")");

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The loop runs for time = 4, 3, 2, 1, 0, about five seconds. On the pass
					// where time is 0, cancel is re-enabled and the buttons return.
					while (time >= 0) {
						Thread.sleep(1000);
						UnsubscribeActivity.instance.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								activity_unsubscribe_dialog_tips.setText(message + "(" + time + ")");
							}
						});
						if (time == 0) {
							UnsubscribeActivity.instance.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									cancel.setClickable(true);
									activity_unsubscribe_dialog_tips.setVisibility(View.GONE);
									activity_unsubscribe_dialog_ll.setVisibility(View.VISIBLE);
								}
							});
						}
						time--;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

}
