/*
 * Shows a web page given by the launching intent's url extra, titled from the name extra, and
 * marks a push as read when a push_id extra is present. onCreate configures the WebView's settings
 * and clients, loads the URL only when its scheme is http or https, and wires the back control.
 * The back control and the system back key both set result code 200 before finishing, and the page
 * itself can close the activity by writing one of two cancel messages to its console.
 */
package com.minerio.ring.activity5;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.activity.BaseActivity;
import com.minerio.ring.activity5.handle.PushHandler;
import com.umeng.analytics.MobclickAgent;

public class MyWebView extends BaseActivity {

    private LinearLayout my_webview_back;
    private TextView my_webview_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_webview);
        Intent intent = getIntent();
        String newUrl = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        String push_id = intent.getStringExtra("push_id");
        // readPush is called only for launches that carry a push_id.
        if (push_id != null)
            PushHandler.readPush(this,push_id);
        my_webview_back = (LinearLayout) findViewById(R.id.my_webview_back);
        my_webview_name = (TextView) findViewById(R.id.my_webview_name);
        if (name != null) {
            my_webview_name.setText(name);
        }
        WebView my_webview_wb = (WebView) findViewById(R.id.my_webview_wb);
        WebSettings webSettings = my_webview_wb.getSettings();
        //js  show
        webSettings.setJavaScriptEnabled(true);
        my_webview_wb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage
        webSettings.setDomStorageEnabled(true);
        // 数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Local file access is off; together with the scheme check below, only http and https
        // addresses from the intent get loaded.
        webSettings.setAllowFileAccess(false);


        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");

        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //不保存密码
        webSettings.setSavePassword(false);

        //自适应屏幕
        //自适应大小
        webSettings.setUseWideViewPort(true);
        //缩小到配适手机大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 适配5.0不允许http和https混合使用情况
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        my_webview_wb.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        my_webview_wb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Log.e("WebViewClient", "coog_" + s);
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                //证书无效时不继续加载
                handler.cancel();
            }

            public void onReceivedSslError(WebView webView, SslErrorHandler handler, com.tencent.smtt.export.external.interfaces.SslError error) {
                //证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.e("WebViewClient", "coog_" + s);
            }

        });
        my_webview_wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("WebChromeClient", consoleMessage.message());
                // The page ends this screen by logging exactly one of these two strings, compared
                // ignoring case; no result is set on this path.
                if (consoleMessage != null && (consoleMessage.message().equalsIgnoreCase("点击取消按钮通知客户端APP") || consoleMessage.message().equalsIgnoreCase("点击取消按钮"))) {
                    finish();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        // A null, relative or non-web URL leaves the view blank rather than loading it.
        if (isWebUrl(newUrl)) {
            my_webview_wb.loadUrl(newUrl);
        }
        my_webview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_Result();
                finish();
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void set_Result() {
        Intent resultIntent = new Intent();
        // 200 is the only result code this screen sets, and it goes back with an empty intent.
        int resultCode = 200;          //设置resultCode
        setResult(resultCode, resultIntent);
    }

    @Override
    public void onBackPressed() {
        // The result is taken when the activity finishes, so setResult must run before
        // super.onBackPressed finishes it.
        set_Result();
        super.onBackPressed();
        Log.i("", "onBackPressed: 触发返回键");
        finish();
    }

    @Override
    protected void onPause() {
        // Paired with onResume so the analytics session covers only the time this screen is in the
        // foreground.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
