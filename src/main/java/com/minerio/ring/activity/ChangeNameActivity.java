/*
 * Lets the user change their nickname with a signed update request. The window is stretched to the
 * full screen width and centred. A token is requested on creation because the update must be
 * signed with it. The confirm button rejects an empty name, then setChangeName posts the name
 * together with the current sex. On a "200" reply the name is saved to the in-memory user and the
 * "loginInfo" preferences and returned to the caller as a result before the screen closes.
 */
package com.minerio.ring.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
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
import com.minerio.ring.model.TokenInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ChangeNameActivity extends Activity {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	private Button changeBtn;
	private EditText nameEdt;
	private String name;
	private HttpUtils httpUtils = new HttpUtils();
	private String token ;
	
	private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_change_name);
		
		sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
		editor = sp.edit();

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
		p.gravity= Gravity.CENTER;
		// Only the width is changed, and Gravity.CENTER centres the window on the screen.
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		getWindow().setAttributes(p);     //设置生效
		
		nameEdt = (EditText)findViewById(R.id.name_edt);
		changeBtn = (Button)findViewById(R.id.name_btn);
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		changeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				name = nameEdt.getText().toString();
				// Only an empty field is rejected; a name made of spaces is sent as typed.
				if(name == null || name.isEmpty()){
					Toast.makeText(ChangeNameActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				setChangeName();
			}
		});
		// Fired after the listeners are set. The token arrives asynchronously, and setChangeName
		// will not proceed until it has arrived.
		getToken();
	}
	
	/**
	 * 修改名字
	 */
	public void setChangeName(){
		try{
			Map<String,String> map = new HashMap<String,String>();
			String time1 =MyApplication.getTime() +"";
			map.put("timestamp", time1);
			map.put("appKey", Comment.appkey);
			// Without a token the request cannot be signed, so a new token request is started and
			// the user is asked to try again later.
			if(token == null){
				getToken();
				Toast.makeText(ChangeNameActivity.this, "暂时无法修改昵称，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// Signed with the token over timestamp and appKey only; userId, nickName and sex are
			// added afterwards and are not part of the signature.
			String sign = Md5Util.sign(map, token);
			map.put("sign", sign);
			map.put("userId", userInfo.getId());
			String nickName=URLEncoder.encode(name,"utf-8");
			// Encoding twice escapes the percent signs left by the first pass: "张" becomes
			// "%E5%BC%A0" and then "%25E5%25BC%25A0", which is what is sent as nickName.
			nickName=URLEncoder.encode(nickName,"utf-8");  //此处进行两次编码
			map.put("nickName", nickName);
			// The current sex is sent again unchanged, falling back to "0" when the user has none
			// recorded.
			map.put("sex", userInfo.getSex() != null ? userInfo.getSex() : "0");
			String url = URLUtils.getUpdateMessage();
			RequestParams params = new RequestParams(map);
			httpUtils.setTimeOut(10000);
			HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Gson gson=new Gson();
					InfoResult infoResult=gson.fromJson(responseString, InfoResult.class);
					// On a "200" reply the caller receives result code 200 with the new name in
					// the "name" extra. On any other code nothing is shown and the screen stays
					// open.
					if(infoResult.getCode().equals("200")){
						userInfo.setNickName(name);
						editor.putString("nickName", name);
						editor.commit();
						Intent data = new Intent();
						data.putExtra("name", name);
						setResult(200, data);
						finish();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.makeText(ChangeNameActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
		}catch(Exception e){
		}
	}
	
	/**
	 * Same token request as in BindPhoneActivity: it is signed with the app secret over appKey and
	 * timestamp, then sent with the user's id and phone. The token is set only on code "0", and a
	 * failed request leaves it null.
	 */
	public void getToken(){
		Map<String,String> map=new HashMap<String,String>();
		String time = MyApplication.getTime()+"";
		map.put("appKey", Comment.appkey);
		map.put("timestamp", time);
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
				if(tokeninfo.getCode().equals("0")){
					token=tokeninfo.getData();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}
}
