/*
 * A dialog-style activity that sends text-only feedback to the feedback endpoint, using the same
 * signed parameters as the full feedback screen but with no pictures. The close button finishes
 * the activity. The confirm button validates the text, posts it, and finishes only on a reply
 * whose code is "200".
 */
package com.minerio.ring.activity;

import android.os.Bundle;
import android.view.View;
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

/*
用户反馈 弹框
 */
public class FeedBackDialogActivity extends BaseDialogActivity {
    private EditText editText;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * The user reference is taken once, when the activity object is constructed.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_dialog);
        editText = (EditText) findViewById(R.id.feed_back_edit);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFeedBack();
            }
        });
    }

    //提交意见反馈
    public void setFeedBack() {
        //文字内容
        String content = editText.getText().toString();
        // Only emptiness is checked; text made of spaces is still sent.
        if (content == null || content.length() == 0) {
            Toast.makeText(FeedBackDialogActivity.this, "内容不能为空，请输入您想吐槽的话。", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> m = new HashMap<>();
        m.put("timestamp", MyApplication.getTime() + "");
        m.put("appKey", Comment.appkey);
        // The sign is computed while the map holds only timestamp and appKey, before userId and
        // the other fields are added.
        m.put("sign", Md5Util.sign(m, Comment.secret));
        m.put("userId", userInfo.getId());

        try {
            // The text is encoded twice, so "a b" becomes "a%2Bb" in the map; the decode below
            // restores the local variable only.
            content = URLEncoder.encode(URLEncoder.encode(content, "utf-8"), "utf-8");
            m.put("content", content);
            content = URLDecoder.decode(URLDecoder.decode(content, "utf-8"), "utf-8");

        } catch (Exception e) {

        }

        m.put("channelCode", "100003");
        m.put("unsubVip", "0");
        //封装请求参数
        String url = URLUtils.getFeedBack();
        RequestParams params = new RequestParams(m);

        httpUtils.setTimeOut(30 * 1000);
        // The toast is shown just before the post starts, so it always appears before any reply.
        Toast.makeText(FeedBackDialogActivity.this, "内容提交中。", Toast.LENGTH_SHORT).show();
        HttpUtils.post(FeedBackDialogActivity.this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Unlike the full feedback screen, a network failure here tells the user to retry.
                Toast.makeText(FeedBackDialogActivity.this, "提交失败，请稍候再次尝试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Gson gson = new Gson();
                // A reply that cannot be parsed leaves result null, and "200".equals also handles
                // a null code, so every outcome except a "200" code shows the failure toast and
                // keeps the dialog open.
                InfoResult result = null;
                try {
                    result = gson.fromJson(responseString, InfoResult.class);
                } catch (Exception e) {
                }
                if (result != null && "200".equals(result.getCode())) {

                    Toast.makeText(FeedBackDialogActivity.this, "提交成功。", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedBackDialogActivity.this, "提交失败，请稍候再次尝试。", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
}
