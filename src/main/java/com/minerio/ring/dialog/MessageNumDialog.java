/*
 * Shows how many comments and likes the current user has received, in a dialog sized to 74% of the
 * screen width. init lays out the window and buttons and starts getMessageNum. If the asynchronous
 * reply has code "200", its counts are passed to showInfo, which renders them as coloured HTML
 * text. The "去看看" label opens MyMessageActivity, and the confirm button and close image dismiss
 * the dialog.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.MyMessageActivity;
import com.minerio.ring.model.MsgNumInfo;
import com.minerio.ring.model.MsgNumResultInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class MessageNumDialog extends Dialog {

	private String commentCount;
	private String likeCount;
	
	private TextView infoText;
	private TextView msgPageTo;
	private Button sureBtn;
	private ImageView closeImg;
	private HttpUtils httpUtils;
	private UserInfo userInfo;
	private Context context;
	
	public MessageNumDialog(Context context) {
		this(context, R.style.MyDiaLog);
	}
	
	public MessageNumDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		httpUtils = new HttpUtils();
		// Taken once here; getMessageNum reads its id, so a user must be present when the dialog
		// is built.
		userInfo = AppManager.getAppManager().getUserInfo();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_new_msg_num, null);
		setContentView(view);
		init();
	}
	
	private void init() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();	//获取屏幕分辨率
		double screenWidth = d.widthPixels;
		// The width is a fraction of the screen width: for example, a screen 1080 px wide gives
		// (int)(1080 * 0.74) = 799 px.
		lp.width = (int) (screenWidth * 0.74);
		dialogWindow.setAttributes(lp);
		
		infoText = (TextView) findViewById(R.id.result_info_text);
		msgPageTo = (TextView) findViewById(R.id.msg_num_go_page);
		sureBtn = (Button) findViewById(R.id.msg_num_sure);
		closeImg = (ImageView) findViewById(R.id.msg_num_close);
		msgPageTo.setText("去看看");
		msgPageTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the message screen without dismissing this dialog.
				context.startActivity(new Intent(context, MyMessageActivity.class));
			}
		});
		// The request is only started here; the counts appear later, when onSuccess calls
		// showInfo.
		getMessageNum();
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageNumDialog.this.dismiss();
			}
		});
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageNumDialog.this.dismiss();
			}
		});
	}

	public void getMessageNum() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("timestamp", "" + MyApplication.getTime());
		params.put("appKey", Comment.appkey);
		// The signature is taken over timestamp and appKey only; sign, userId and type are added
		// after it.
		String sign = Md5Util.sign(params, Comment.secret);
		params.put("sign", sign);
		params.put("userId", userInfo.getId());

		String url = URLUtils.getMsgNum();
		RequestParams param = new RequestParams(params);
		// type is added as the number 3 after the RequestParams are built from the map.
		param.put("type", Integer.valueOf("3"));
		Log.e("search ", " hot search failure   " + param.toString());
		httpUtils.setTimeOut(10000);
		HttpUtils.post(context, url, param, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Log.e("msg ", " msg  failure " + s);
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				Log.e("msg ", " msg  done : " + s);
				Gson gson = new Gson();
				MsgNumResultInfo info;
				try {
					// A body that is not valid JSON ends the callback quietly and leaves the text
					// as laid out.
					info = gson.fromJson(s, MsgNumResultInfo.class);
				} catch (JsonParseException e) {
					return;
				}
				// Any code other than "200", or a null result, leaves the dialog text unchanged.
				if (info != null && "200".equals(info.getCode())) {
					MsgNumInfo msgNumInfo = info.getData();
					commentCount = msgNumInfo.getCommentCount();
					likeCount = msgNumInfo.getLikeCount();
					String commentLike = msgNumInfo.getCommentLike();
					showInfo(commentCount, likeCount, commentLike);
				}
			}
		});
	}


	/**
	 * Builds the message as HTML and renders it through Html.fromHtml, with the counts in one
	 * colour and the labels in another. The counts are concatenated as given, so a null count
	 * shows as "null".
	 */
	public void showInfo(String commentCount, String likeCount, String commentLike) {
		StringBuffer buffer = new StringBuffer("")
			.append("<font color='#595757'>过去的时间里：</font><br/>")
			.append("<font color='#595757'>你总共收到: </font><font color='#e72450'> " + commentCount)
			.append("</font><font color='#595757'> 条评论</font><br/>")
			.append("<font color='#e72450'> " + likeCount + "</font><font color='#595757'> 个点赞</font>");
		infoText.setText(Html.fromHtml(buffer.toString()));
	}

}
