/*
 * Hosts a web order page in a WebView and reports its outcome to the server. onCreate loads the
 * page with the phone appended as a query parameter and exposes this activity to page scripts as
 * "android". The page calls miguOrderRes, which stores the result in isSuccess and resultMsg. It
 * then posts the result to one of two report endpoints, chosen by whether the stored user phone
 * has 11 characters. A 200 response with a successful result raises the user level to "1",
 * broadcasts com.minerio.ring.VIP_ACTION and closes the activity; any other response closes it
 * with a failure toast.
 */
package com.minerio.ring.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.Constant;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.NewMobileReportResult;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class H5OrderRingActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Read once when the activity is constructed; both report methods take the user id and phone
     * check from this snapshot.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    /**
     * Set by miguOrderRes and sent as resultMessage. A failure result leaves the value from an
     * earlier call in place.
     */
    private String resultMsg = "";
    private boolean isSuccess = true;
    /**
     * Used only when the intent carries no "h5_phone" extra.
     */
    private String phone = "13000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.activity_h5_order_ring);
        if (getIntent().hasExtra("h5_phone")) {
            phone = getIntent().getStringExtra("h5_phone");
        }
        // The toolbar back button steps through web history first and closes the activity only on
        // the first page.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }

        });
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webView);
        // Page scripts can call only the methods marked @JavascriptInterface, here miguOrderRes,
        // through the name "android".
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);

        webView.loadUrl(URLUtils.getMiguOrder() + "?phone=" + phone);

    }


    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            Log.e("js dialog", "done");
            // Shows the alert natively and confirms it at once, so the page script continues
            // without waiting for the button. Returning true suppresses the WebView's own dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
            dialog.setMessage(message).setPositiveButton("确定", null);
            dialog.setCancelable(false);
            dialog.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("ansen", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100 and is shown directly on the bar.
            progressBar.setProgress(newProgress);
        }
    };


    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load, so a page with a certificate error
            // stops loading; the error is only logged here.
            super.onReceivedSslError(view, handler, error);
            Log.e("H5OrderRingActivity", error.toString());

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default lets the WebView load every link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };


    @JavascriptInterface
    public void miguOrderRes(String resCode, String msg) {
        // Any non-null code other than "1" counts as success and stores msg. "1" or null counts as
        // failure and leaves resultMsg unchanged; e.g. ("0","ok") sets isSuccess true and
        // ("1","x") sets it false. In both cases setMobileReport runs when the stored phone has
        // exactly 11 characters, else setNewMobileReport.
        if (resCode != null && !resCode.equals("1")) {
            isSuccess = true;
            resultMsg = msg;
            if (userInfo.getUserPhone() != null && userInfo.getUserPhone().length() == 11) {
                setMobileReport();
            } else {
                setNewMobileReport();
            }
        } else {
            isSuccess = false;
            if (userInfo.getUserPhone() != null && userInfo.getUserPhone().length() == 11) {
                setMobileReport();
            } else {
                setNewMobileReport();
            }
        }

    }


    /**
     * Only timestamp and appKey are in the map when the sign is computed, so the signature covers
     * just those two. Moving the later put calls above it would change the signature.
     */
    public void setNewMobileReport() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        params.put("sign", Md5Util.sign(params, Comment.secret));

        params.put("userId", userInfo.getId());
        params.put("channelCode", "100003");
        params.put("phone", phone);
        params.put("mobileToken", AppManager.getAppManager().getMobileToken());
        params.put("resultMessage", resultMsg);


        String middleUrl = URLUtils.getNewMobileReport();

        RequestParams requestParams = new RequestParams(params);
        // isSuccess is added as a boolean through RequestParams rather than through the string
        // map.
        requestParams.put("isSuccess", isSuccess);

        // Sets a 10000 ms timeout on the httpUtils instance before the static post call.
        httpUtils.setTimeOut(10000);
        HttpUtils.post(H5OrderRingActivity.this, middleUrl, requestParams, new TextHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // A transport failure only writes a log line; the activity stays open.
                Log.e("msg code vip", " msg  failure " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                Log.e("msg code vip", " msg  done : " + responseString);
                NewMobileReportResult inforesult = new Gson().fromJson(responseString, NewMobileReportResult.class);
                // The code is compared as an int here. On success the returned user replaces both
                // the saved and the in-memory login, and its level is then set to "1".
                if (inforesult.getCode() == 200 && isSuccess) {

                    UserInfo mUserInfo = inforesult.getData();
                    Constant.saveLoginInfo(mUserInfo);
                    AppManager.getAppManager().setUserInfo(mUserInfo);
                    AppManager.getAppManager().getUserInfo().setUserLevel("1");


                    Toast.makeText(H5OrderRingActivity.this, "开通会员成功", Toast.LENGTH_SHORT).show();
                    //更新会员充值状态
                    Intent doneIntent = new Intent("com.minerio.ring.VIP_ACTION");
                    sendBroadcast(doneIntent);

                    finish();

                } else {
                    Toast.makeText(H5OrderRingActivity.this, "开通会员失败", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

        });

    }

    /**
     * Sends the same request as setNewMobileReport to the mobile-report URL. On success only the
     * level changes, not the whole user record.
     */
    public void setMobileReport() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        params.put("sign", Md5Util.sign(params, Comment.secret));

        params.put("userId", userInfo.getId());
        params.put("channelCode", "100003");
        params.put("phone", phone);
        params.put("mobileToken", AppManager.getAppManager().getMobileToken());
        params.put("resultMessage", resultMsg);


        String middleUrl = URLUtils.getMobileReport();

        RequestParams requestParams = new RequestParams(params);
        requestParams.put("isSuccess", isSuccess);

        httpUtils.setTimeOut(10000);
        HttpUtils.post(H5OrderRingActivity.this, middleUrl, requestParams, new TextHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Log.e("msg code vip", " msg  failure " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                Log.e("msg code vip", " msg  done : " + responseString);
                InfoResult inforesult = new Gson().fromJson(responseString, InfoResult.class);
                // InfoResult's code is a string compared with "200". On success the level is
                // written to the "loginInfo" preferences and to the in-memory user.
                if (inforesult.getCode().equals("200") && isSuccess) {
                    getSharedPreferences("loginInfo", MODE_PRIVATE).edit().putString("userLevel", "1").apply();
                    AppManager.getAppManager().getUserInfo().setUserLevel("1");

                    Toast.makeText(H5OrderRingActivity.this, "开通会员成功", Toast.LENGTH_SHORT).show();
                    //更新会员充值状态
                    Intent doneIntent = new Intent("com.minerio.ring.VIP_ACTION");
                    sendBroadcast(doneIntent);

                    finish();

                } else {
                    Toast.makeText(H5OrderRingActivity.this, "开通会员失败", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            //返回上一页面
            webView.goBack();
            // Consuming the key keeps the activity open while there is web history to go back
            // through.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and children are removed before destroy, and the field is then nulled
        // so nothing reuses the destroyed WebView.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }


}
