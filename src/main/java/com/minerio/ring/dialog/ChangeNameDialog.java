/*
 * Dialog for changing the user's nickname. When it is created it starts an asynchronous token
 * request, and the submit button sends the edited name signed with that token. The token field is
 * shared between the two requests, so an update only goes out after the token response has arrived
 * with code "0". On a "200" reply the name is written to the shared UserInfo, saved in the
 * loginInfo preferences and broadcast, and the dialog closes; other replies and network failures
 * leave it open with no message.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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

/**
 * 修改昵称弹框（ChangeNameActivity 的弹框版）：取 token，提交新昵称，
 * 成功后存入 loginInfo 并广播 com.minerio.ring.CHANGE_NAME（"changeName"）
 */
public class ChangeNameDialog extends Dialog {
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private Button changeBtn;
    private EditText nameEdt;
    private String name;
    private HttpUtils httpUtils = new HttpUtils();
    private String token;

    /**
     * Taken from AppManager when the dialog object is constructed; both requests read its id, and
     * a successful update writes the new nickname into this same object.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();

    public ChangeNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_new_change_name, null));

        // The editor is kept so the success callback can store the nickname under the nickName
        // key.
        sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        editor = sp.edit();

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度设置为屏幕宽度
        getWindow().setAttributes(p);

        nameEdt = (EditText) findViewById(R.id.name_edt);
        changeBtn = (Button) findViewById(R.id.name_btn);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = nameEdt.getText().toString();
                // Only the empty string is rejected; a name made only of spaces passes and is
                // sent.
                if (name.isEmpty()) {
                    Toast.makeText(context, "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                setChangeName();
            }
        });
        // Called from onCreate so the token can arrive while the user types; the call returns
        // before any response.
        getToken();
    }

    /**
     * 修改名字
     */
    public void setChangeName() {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            // token stays null until getToken gets a response with code "0"; until then, or if
            // that request failed, pressing the button only shows a toast.
            if (token == null) {
                Toast.makeText(context, "暂时无法修改昵称，请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }
            // Unlike getToken, which signs with Comment.secret, this request is signed with the
            // fetched token, and the signature is computed while the map holds only timestamp and
            // appKey.
            map.put("sign", Md5Util.sign(map, token));
            map.put("userId", userInfo.getId());
            String nickName = URLEncoder.encode(name, "utf-8");
            // For example "张" becomes %E5%BC%A0 after the first pass and %25E5%25BC%25A0 after the
            // second, because % itself encodes to %25.
            nickName = URLEncoder.encode(nickName, "utf-8");  //此处进行两次编码
            map.put("nickName", nickName);
            // 接口要求带性别：沿用用户当前的性别
            map.put("sex", userInfo.getSex() != null ? userInfo.getSex() : "0");
            RequestParams params = new RequestParams(map);
            httpUtils.setTimeOut(10000);
            HttpUtils.post(context, URLUtils.getUpdateMessage(), params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    InfoResult infoResult = new Gson().fromJson(responseString, InfoResult.class);
                    // Success here is code "200", while the token endpoint uses "0".
                    if (infoResult.getCode().equals("200")) {
                        userInfo.setNickName(name);
                        editor.putString("nickName", name);
                        editor.commit();
                        // UserInfo and the preferences are both updated before the broadcast, so a
                        // receiver reading either one sees the new name.
                        Intent intent = new Intent("com.minerio.ring.CHANGE_NAME");
                        intent.putExtra("changeName", name);
                        context.sendBroadcast(intent);
                        dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
        } catch (Exception e) {
        }
    }

    public void getToken() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appKey", Comment.appkey);
        map.put("timestamp", MyApplication.getTime() + "");
        // Signed with the app secret over timestamp and appKey only; userId and mobile are added
        // after the signature is computed.
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        map.put("mobile", userInfo.getUserPhone());
        RequestParams params = new RequestParams(map);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(context, URLUtils.getToken(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                TokenInfo tokenInfo = new Gson().fromJson(responseString, TokenInfo.class);
                // Any other code leaves token null, so the update button keeps showing the
                // try-later toast.
                if (tokenInfo.getCode().equals("0")) {
                    token = tokenInfo.getData();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
