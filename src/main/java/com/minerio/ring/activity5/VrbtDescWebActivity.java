/*
 * Shows a fixed description page in a WebView, with a back icon that closes the activity. Its
 * settings enable JavaScript and DOM storage, turn off file access, password saving and zoom, and
 * use LOAD_NO_CACHE, so the page is fetched from the network each time it opens.
 */
package com.minerio.ring.activity5;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.minerio.ring.R;

/**
 * Opened from the description icon on the video ring library screen; it extends AppCompatActivity
 * directly, so no status bar color is set here.
 */
public class VrbtDescWebActivity extends AppCompatActivity {

    /**
     * The only page this screen loads, used once at the end of onCreate.
     */
    private final String WEB_URL = "https://web.ring.example/app-privacy/vrbt-cm-desc.html";

    private ImageView ivVrbtDescBack;
    private WebView webViewVrbtDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrbt_desc);

        ivVrbtDescBack = (ImageView) findViewById(R.id.ivVrbtDescBack);
        webViewVrbtDesc = (WebView) findViewById(R.id.webViewVrbtDesc);

        ivVrbtDescBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webViewVrbtDesc.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser, and the plain WebChromeClient leaves JavaScript dialogs to the
        // WebView's defaults.
        webViewVrbtDesc.setWebViewClient(new WebViewClient());
        //webview参数
        WebSettings mWebSettings = webViewVrbtDesc.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        webViewVrbtDesc.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false

        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAllowFileAccess(false);
        //效果同上
        webViewVrbtDesc.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setSavePassword(false);
        mWebSettings.setUseWideViewPort(true);/**设置此属性，可任意比例缩放*/
        // A wide viewport together with overview mode lays the page out at its declared width and
        // scales it to fit the screen.
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setSupportZoom(false);//不支持缩放
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应屏幕
        //webview硬件加速
        webViewVrbtDesc.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webViewVrbtDesc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page is loaded only after all settings are applied, since they govern how this load
        // runs.
        webViewVrbtDesc.loadUrl(WEB_URL);
    }
}
