/*
 * Shows a feedback dialog sized to part of the screen width and posts the text typed into it to a
 * feedback endpoint. The close button and a successful submission both hide the dialog rather than
 * dismiss it. Submission builds a request map with a timestamp, the app key, a sign computed from
 * the map while it holds only those two, the current user's id and the encoded text. It then
 * reports the server's answer in a toast.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class FeedBackDialog extends Dialog {

	private Context context;
	private EditText editText;
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Read once when the dialog is built, so every submit uses the object AppManager held at that
	 * moment.
	 */
	private UserInfo userInfo = AppManager.getAppManager().getUserInfo();

	public FeedBackDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public FeedBackDialog(Context context) {
		this(context, R.style.MyDiaLog);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.activity_feed_back_dialog, null);
		super.setContentView(view);
		init();
	}

	private void init() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The window takes 74% of the display width in pixels, truncated: on a 1080-pixel-wide
		// screen, 1080 * 0.74 = 799.2 becomes 799.
		lp.width = (int) (screenWidth * 0.74);
		dialogWindow.setAttributes(lp);
		editText = (EditText) findViewById(R.id.feed_back_edit);
		findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						// hide() only makes the window invisible, so the dialog and any text
						// already typed stay and can be shown again.
						hide();
					}
				});
		findViewById(R.id.sure_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						setFeedBack();
					}
				});
	}

	
	public void setFeedBack(){
		String content = editText.getText().toString();
		// Only the empty string is refused here; text made of spaces alone still has a length
		// above zero and is sent.
		if(content == null || content.length() == 0){
			Toast.makeText(context, "内容不能为空，请输入您想吐槽的话。", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		String timestamp = MyApplication.getTime()+"";
		map.put("timestamp", timestamp);
		map.put("appKey", Comment.appkey);
		// The sign is computed while the map holds just timestamp and appKey; userId, content and
		// the remaining fields are put after this call.
		map.put("sign", Md5Util.sign(map, Comment.secret));
		map.put("userId", userInfo.getId());
		try {
			// content is URL-encoded twice
			String encodedOnce =  URLEncoder.encode(content,"utf-8");
			String encodedTwice =  URLEncoder.encode(encodedOnce,"utf-8");
			map.put("content", encodedTwice );
			String decodedOnce =  URLDecoder.decode(encodedTwice,"utf-8");
			String decodedTwice =  URLDecoder.decode(decodedOnce,"utf-8");
		} catch (Exception e) {
		}
		
		
		map.put("channelCode", "100003");		
		map.put("unsubVip", "0");
		
		String feedBackUrl =  URLUtils.getFeedBack();
		// The params are built from the finished map, so every field put above, the sign included,
		// is posted.
		RequestParams params = new RequestParams(map);
		httpUtils.setTimeOut(30000);

		// Shown as soon as the request is started, before any answer arrives.
		Toast.makeText(context, "内容提交中。", Toast.LENGTH_SHORT).show();
		HttpUtils.post(context, feedBackUrl, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				InfoResult result = null;
				try {
					result = new Gson().fromJson(responseString, InfoResult.class);
				} catch (Exception e) {
				}
				// Success needs a parsed result whose code is the string "200"; an unparsable body
				// leaves result null and falls to the failure toast, and the dialog stays open for
				// another try.
				if(result != null && "200".equals(result.getCode())){
					Toast.makeText(context, "提交成功。", Toast.LENGTH_SHORT).show();
					hide();
				}else{
					Toast.makeText(context, "提交失败，请稍候再次尝试。", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(context, "提交失败，请稍候再次尝试。", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
}
