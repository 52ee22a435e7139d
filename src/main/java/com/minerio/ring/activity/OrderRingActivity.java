package com.minerio.ring.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.model.GetOrderCodeInfo;
import com.minerio.ring.model.OrderCodeInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Bottom sheet for ordering a ring: the user requests a verification code, types it in, and the
 * order is confirmed with that code.
 */
public class OrderRingActivity extends Activity {
    private HttpUtils httpUtils = new HttpUtils();
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private EditText codeEdt;
    private Button sureBtn;
    private Button codeBtn;
    /**
     * Seconds left before the code button works again; onTick counts it down and onFinish puts it
     * back to 60.
     */
    private int TIME = 60;
    private String code, orderId;
    private String ringId;
    private CountDown countDown;
    @Override
    protected void onDestroy() {
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ring);
        ringId=getIntent().getStringExtra("ringId");
        codeEdt=(EditText)findViewById(R.id.phone_edit_text);
        sureBtn=(Button)findViewById(R.id.order_ring_sure_btn);
        codeBtn=(Button)findViewById(R.id.order_ring_get_code_btn);
        findViewById(R.id.order_ring_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty entry stops here with a toast, so checkCode only sends a non-empty
                // verifyCode.
                code = codeEdt.getText().toString();
                if (code == null || code.length() == 0) {
                    Toast.makeText(OrderRingActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkCode();
            }
        });
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request runs asynchronously; the button is locked and the countdown starts
                // without waiting for the reply.
                getOrderCodeInfo();
                codeBtn.setTextColor(getResources().getColor(R.color.white));
                codeBtn.setClickable(false);
                countDown = new CountDown(
                        TIME * 1000, 1000);
                countDown.start();
            }
        });
    }



    /**
     * With 60 s and a 1 s interval, onTick lowers TIME and shows 59, 58, … down to 1; onFinish
     * then re-enables the button and restores TIME.
     */
    class CountDown extends CountDownTimer{

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeBtn.setText("获取验证码");
            codeBtn.setTextColor(getResources().getColor(R.color.white));
            codeBtn.setClickable(true);//重新获得点击
            codeBtn.setBackgroundResource(R.drawable.btn_corner_pink_bg_shape);
            TIME = 60;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TIME--;
            // The label is left alone once TIME reaches 0, and onFinish sets the final text.
            if (TIME > 0) {
                codeBtn.setText("重新发送(" + TIME + ")");

            }
        }
    }
    /**
     * Asks the server to send a code; a "200" reply carries the orderId that checkCode later sends
     * back.
     */
    public void  getOrderCodeInfo(){
        Map params = new HashMap();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        // The signature is computed over timestamp and appKey only, because userId and the
        // RequestParams values are added after it; moving those puts above this line changes what
        // is signed.
        params.put("sign", Md5Util.sign(params, Comment.secret));
        params.put("userId",userInfo.getId());
        String url = URLUtils.getOrderCode();
        RequestParams p = new RequestParams(params);
        p.put("sourceType", 1);
        p.put("channelCode", 100003);
        Log.e("msg code vip ",p.toString());
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this,url,p, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("msg code vip"," msg  failure "+responseString);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("msg code vip"," msg  done : "+responseString);
                GetOrderCodeInfo orderCode = new Gson().fromJson(responseString, GetOrderCodeInfo.class);
                if(orderCode.getCode().equals("200")){
                    OrderCodeInfo data = orderCode.getData();
                    // orderId stays null until a "200" reply arrives; a later reply replaces it.
                    orderId=data.getOrderId();
                }
            }
        });

    }
    /**
     * Sends the typed code along with the orderId from the last successful getOrderCodeInfo call.
     */
    public void checkCode(){
        Map params = new HashMap();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        // As in getOrderCodeInfo, only timestamp and appKey are signed; orderId and verifyCode are
        // added afterwards.
        params.put("sign", Md5Util.sign(params, Comment.secret));
        params.put("userId",userInfo.getId());
        params.put("orderId",orderId);
        params.put("verifyCode",code);
        String url = URLUtils.getCheckCode();
        RequestParams p = new RequestParams(params);
        p.put("channelCode", 100003);
        p.put("sourceType", 1);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url,p, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("msg code vip"," msg  failure "+responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("msg code vip"," msg  done : "+responseString);
                GetOrderCodeInfo vipCodeInfo= new Gson().fromJson(responseString, GetOrderCodeInfo.class);
                // "200" confirms the order, "201" and "202" show a toast, and any other code is
                // ignored without feedback.
                if(vipCodeInfo.getCode().equals("200")){
                    Intent intent=new Intent(OrderRingActivity.this, ResultActivity.class);
                    intent.putExtra("ringId",ringId);
                    startActivity(intent);
                    // Marks the user level as "1" locally; commit() writes synchronously before
                    // the activity finishes.
                    SharedPreferences.Editor editor = getSharedPreferences("loginInfo",
                            MODE_PRIVATE).edit();
                    editor.putString("userLevel", "1");
                    editor.commit();
                    finish();
                }else if(vipCodeInfo.getCode().equals("201")){
                    Toast.makeText(OrderRingActivity.this, "失败", Toast.LENGTH_SHORT).show();
                }else if(vipCodeInfo.getCode().equals("202")){
                    Toast.makeText(OrderRingActivity.this, "用户未绑定手机", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
