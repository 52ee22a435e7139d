/*
 * Dialog for subscribing to a monthly ringtone service with an SMS code. Pressing the code button
 * requests a code, whose reply carries an orderId kept in a field, and locks the button for a
 * 60-second countdown; pressing confirm sends that orderId with the typed code. A "200" reply
 * marks the shared UserInfo as level "1", stores it in AppManager, broadcasts
 * com.minerio.ring.VIP_ACTION and closes the dialog; "202" and other codes only show a toast.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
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
 * 开通彩铃包月：获取短信验证码，输入后确认订购
 */
public class OrderRingDialog extends Dialog {
    private Context context;
    private HttpUtils httpUtils = new HttpUtils();
    private EditText codeEdt;
    private Button sureBtn;
    private Button codeBtn;
    /**
     * code is refreshed from the input on each confirm press; orderId stays null until a code
     * request succeeds with non-null data, and each later success overwrites it.
     */
    private String code, orderId;

    public OrderRingDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    public OrderRingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_order_ring, null));
        codeEdt = (EditText) findViewById(R.id.phone_edit_text);
        sureBtn = (Button) findViewById(R.id.order_ring_sure_btn);
        codeBtn = (Button) findViewById(R.id.order_ring_get_code_btn);
        findViewById(R.id.order_ring_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                code = codeEdt.getText().toString();
                // Only an empty input is rejected; the length and the digits of the code are not
                // checked here.
                if (code.length() == 0) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkCode();
            }
        });
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is locked and the countdown started right after sending, whether or
                // not the request later succeeds.
                getOrderCodeInfo();
                codeBtn.setClickable(false);
                // 60 000 ms in total with a tick every 1 000 ms; onFinish restores the label and
                // makes the button clickable again.
                new CountDown(60 * 1000, 1000).start();
            }
        });
    }

    /**
     * 60秒后可重新获取验证码
     */
    class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeBtn.setText("获取验证码");
            codeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example 45 200 ms left shows 重新发送(45), because integer division drops the
            // remainder.
            codeBtn.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * 获取验证码，成功返回订单号
     */
    private void getOrderCodeInfo() {
        UserInfo userInfo = AppManager.getAppManager().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        // The signature is taken while the map holds only timestamp and appKey; userId and the two
        // RequestParams values are added afterwards.
        params.put("sign", Md5Util.sign(params, Comment.secret));
        params.put("userId", userInfo.getId());
        RequestParams p = new RequestParams(params);
        p.put("sourceType", 1);
        p.put("channelCode", 100003);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(context, URLUtils.getOrderCode(), p, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GetOrderCodeInfo orderCode = new Gson().fromJson(responseString, GetOrderCodeInfo.class);
                // Both checks are needed, because a "200" reply with null data would fail on
                // getOrderId.
                if ("200".equals(orderCode.getCode()) && orderCode.getData() != null) {
                    orderId = orderCode.getData().getOrderId();
                    Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 提交验证码确认订购
     */
    private void checkCode() {
        // Final so the success callback can update this same object after the response.
        final UserInfo userInfo = AppManager.getAppManager().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        params.put("sign", Md5Util.sign(params, Comment.secret));
        params.put("userId", userInfo.getId());
        // orderId comes from the latest successful getOrderCodeInfo and is null if no code was
        // obtained.
        params.put("orderId", orderId);
        params.put("verifyCode", code);
        RequestParams p = new RequestParams(params);
        // The same fixed channelCode and sourceType as the code request, again outside the signed
        // map.
        p.put("channelCode", 100003);
        p.put("sourceType", 1);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(context, URLUtils.getCheckCode(), p, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context, "开通失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GetOrderCodeInfo result = new Gson().fromJson(responseString, GetOrderCodeInfo.class);
                // The level is set locally and the object is handed back to AppManager before the
                // broadcast, so AppManager holds the new level when the broadcast goes out.
                if ("200".equals(result.getCode())) {
                    userInfo.setUserLevel("1");
                    AppManager.getAppManager().setUserInfo(userInfo);
                    context.sendBroadcast(new Intent("com.minerio.ring.VIP_ACTION"));
                    Toast.makeText(context, "开通成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else if ("202".equals(result.getCode())) {
                    Toast.makeText(context, "用户未绑定手机", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "开通失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
