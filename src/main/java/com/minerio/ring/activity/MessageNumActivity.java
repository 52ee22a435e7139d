/*
 * Shows a dialog-style screen that fetches the user's counts of received comments and likes,
 * renders them as coloured text, and returns their sum to the caller. onCreate binds the views and
 * wires the buttons, then getMessageNum posts a signed request. On a "200" reply it stores both
 * counts in fields and calls showInfo to render them. The confirm and close buttons both read
 * those fields to build the result Intent, so the value returned depends on whether a reply has
 * arrived by the time the user leaves.
 */
package com.minerio.ring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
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

public class MessageNumActivity extends Activity {
    private ImageView closeImg;
    private TextView infoText;
    private TextView msgPageTo;
    private Button sureBtn;
    private HttpUtils httpUtils = new HttpUtils();
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private String commentCount;
    private String likeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it, so the user leaves through the buttons
        // below, which set the result.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.layout_new_msg_num);
        infoText = (TextView) findViewById(R.id.result_info_text);
        msgPageTo = (TextView) findViewById(R.id.msg_num_go_page);
        sureBtn = (Button) findViewById(R.id.msg_num_sure);
        closeImg = (ImageView) findViewById(R.id.msg_num_close);
        msgPageTo.setText("去看看");
        msgPageTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the message list on top of this screen; this screen stays open and still
                // returns its result when closed later.
                Intent intent = new Intent(MessageNumActivity.this, MyMessageActivity.class);
                startActivity(intent);
            }
        });
        // The reply arrives asynchronously and writes to infoText through showInfo, so the views
        // must already be bound here.
        getMessageNum();
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The counts stay null until a "200" reply has been parsed, so a pending or failed
                // request returns 0. Otherwise "3" comments and "5" likes give msgNum 8. Both
                // strings must be decimal integers for Integer.valueOf.
                if (commentCount != null && likeCount != null) {
                    intent.putExtra("msgNum", Integer.valueOf(commentCount) + Integer.valueOf(likeCount));
                }else {
                    intent.putExtra("msgNum", 0);
                }
                // The calling activity receives result code 20 with the "msgNum" extra in
                // onActivityResult.
                setResult(20, intent);
                finish();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves exactly like the confirm button, so closing does not discard the count.
                Intent intent = new Intent();
                if (commentCount != null && likeCount != null) {
                    intent.putExtra("msgNum", Integer.valueOf(commentCount) + Integer.valueOf(likeCount));
                }else {
                    intent.putExtra("msgNum", 0);
                }
                setResult(20, intent);
                finish();
            }
        });

    }

    /**
     * 获得约定类型的消息数量
     */
    public void getMessageNum() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        // The signature covers only timestamp and appKey, because userId and type are added after
        // Md5Util.sign runs.
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        String url = URLUtils.getMsgNum();
        RequestParams params = new RequestParams(map);
        params.put("type", Integer.valueOf("3"));
        Log.e("search ", " hot search failure   " + params.toString());
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("msg ", " msg  failure " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("msg ", " msg  done : " + responseString);
                Gson gson = new Gson();
                MsgNumResultInfo resultInfo;
                try {
                    // If the body is not valid JSON, the method returns early, so the counts stay
                    // null and the text is left unchanged.
                    resultInfo = gson.fromJson(responseString, MsgNumResultInfo.class);
                } catch (JsonParseException e) {
                    return;
                }
                // Replies with any code other than "200" are ignored, with the same effect as a
                // failure.
                if (resultInfo != null && "200".equals(resultInfo.getCode())) {
                    MsgNumInfo data = resultInfo.getData();
                    commentCount = data.getCommentCount();
                    likeCount = data.getLikeCount();
                    String commentLike = data.getCommentLike();
                    showInfo(commentCount, likeCount, commentLike);
                }
            }
        });
    }

    public void showInfo(String comment, String like, String commentLike) {
        StringBuffer info = new StringBuffer("");
        // The HTML shows both counts in '#e72450' among grey labels, and Html.fromHtml turns it
        // into styled text for the TextView.
        info.append("<font color='#595757'>过去的时间里：</font><br/>")
                .append("<font color='#595757'>你总共收到: </font><font color='#e72450'> " + comment + "</font><font color='#595757'> 条评论</font><br/>")
                .append("<font color='#e72450'> " + like + "</font><font color='#595757'> 个点赞</font>");
        CharSequence start = Html.fromHtml(info.toString());
        infoText.setText(start);
    }
}
