/*
 * Displays the web page named by the "webSite" intent extra under the title from "webName", and
 * lets both the user and the page open a share panel. The page can call share(String) through the
 * JavaScript bridge named JSCallJava; that method broadcasts an action, parses a JSON description
 * and opens the panel on the UI thread. Links to network URLs on a host other than webSite's are
 * handed to an external viewer instead of being loaded here. The on-screen back button and the
 * hardware back key step back through the WebView history before closing. Opening is recorded
 * through AppManager.behaviorRecord with code 1119, and closing with the on-screen button with
 * code 1120.
 */
package com.minerio.ring.activity5;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minerio.ring.R;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.StatusBarUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BasicsActivity {
    /**
     * A single HttpUtils serves both behavior records.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private String name;
    private String webSite;
    private TextView title;
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.activity_web);
        // Mirrors onKeyDown, but only this path records code 1120 when it finishes the activity.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //如果有上一个页面，则不退出当前页面
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                    AppManager.behaviorRecord(1120, httpUtils, WebActivity.this);
                }
            }
        });
        name = getIntent().getStringExtra("webName");
        // Both extras come from the starting intent; webSite is loaded below and is also the host
        // reference in shouldOverrideUrlLoading.
        webSite = getIntent().getStringExtra("webSite");
        findViewById(R.id.web_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar share button always shares this fixed content, whatever page is
                // shown; sharing that the page drives goes through share(String).
                UMImage image = new UMImage(WebActivity.this, "http://t.ring-images.example/upload/content/SPJC/qa.png");//网络图片
                UMWeb web = new UMWeb("http://web.ring.example:1001/cmh5/down.html");

                web.setTitle("嘿，种草莓吗？送10元话费哦！");//标题
                web.setThumb(image);  //缩略图
                web.setDescription("好看的皮囊千篇一律，有趣的铃音百里挑一");//描述


                new ShareAction(WebActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
            }
        });
        title = (TextView) findViewById(R.id.web_title);
        title.setText(name);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webView);
        // Exposes this activity's @JavascriptInterface methods, here share, to page scripts as
        // window.JSCallJava; from API 17 only annotated methods can be called.
        webView.addJavascriptInterface(this, "JSCallJava");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        //允许应用缓存
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setSavePassword(false);
        mWebSettings.setUseWideViewPort(true);/**设置此属性，可任意比例缩放*/
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(false);//不支持缩放
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应屏幕

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Network-only loading, so page content is not served from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //加载页面资源
        webView.loadUrl(webSite);
        // Code 1119 is recorded each time the screen is created.
        AppManager.behaviorRecord(1119, httpUtils, this);
    }

    /**
     * 监听页面加载过程，控制进度条显示
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //别的网站的页面交给浏览器打开，不在带 JSCallJava 的页面里加载
            if (URLUtil.isNetworkUrl(url) && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webSite).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载完成
            progressBar.setVisibility(view.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 页面开始加载
            progressBar.setVisibility(view.VISIBLE);
        }
    };

    //监听ProcessBar的进度
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // Shows the script's alert in a native dialog and confirms the JsResult at once, so
            // the script carries on without waiting for the button; returning true stops the
            // WebView from showing its own dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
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
            // newProgress runs from 0 to 100 and is passed to the bar unchanged.
            progressBar.setProgress(newProgress);
        }
    };

    /**
     * 返回键优先回退网页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is consumed while history exists; otherwise default handling applies, and
        // no behavior record is made on this path.
        Log.i("ansen", "是否有上一个页面:" + webView.canGoBack());
        //改写物理按键——返回的逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果有上一个页面，则不退出当前页面
            if (webView.canGoBack()) {
                webView.goBack();//返回上个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * js分享
     *
     * @param param 分享内容
     */
    @JavascriptInterface
    public void share(String param) {
        //发送广播通知分享已触发
        Intent intent = new Intent();
        // The broadcast is sent before parsing, so it goes out even when param is not valid JSON.
        intent.setAction("com.minerio.ring.QA_QUERY_ACTION");
        sendBroadcast(intent);

        try {
            // title, desc and share_url are required, and a missing one throws JSONException,
            // which is caught below, so no panel opens; icon_url is optional, and the bundled
            // share image is used when it is absent or empty.
            JSONObject arg = new JSONObject(param);
            String title = arg.getString("title");
            String content = arg.getString("desc");
            String icon = arg.optString("icon_url");
            String url = arg.getString("share_url");

            UMImage image = new UMImage(this, R.mipmap.share_img);
            if (icon != null && !"".equals(icon)) {
                image = new UMImage(this, icon);//网络图片
            }

            final UMWeb web = new UMWeb(url);
            web.setTitle(title);  //标题
            web.setThumb(image);  //缩略图
            web.setDescription(content);//描述

            //js 在自己的线程里调用，分享面板要在主线程打开
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ShareAction(WebActivity.this).withMedia(web)
                            .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).open();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Success and error are reported with long toasts, and the error toast includes the
            // throwable's message; start and cancel do nothing.
            Toast.makeText(WebActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(WebActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * 页面销毁时释放WebView
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops loading, removes child views and destroys the WebView after the superclass call,
        // then clears the field.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;

    }
}
