/*
 * Shows the privacy policy in a WebView loaded from the address in Constants, with a back button
 * that closes the screen.
 */
package com.minerio.ring.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.minerio.ring.R;
import com.minerio.ring.util.Constants;

/**
 * 隐私政策页面
 */
public class AppPrivacyTipsActivity extends AppCompatActivity {

    private ImageView ivAppPrivacyBack;
    private WebView webViewAppPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_privacy_tips);

        ivAppPrivacyBack = (ImageView) findViewById(R.id.ivAppPrivacyBack);
        webViewAppPrivacy = (WebView) findViewById(R.id.webViewAppPrivacy);

        ivAppPrivacyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A plain WebViewClient keeps link clicks inside this WebView instead of passing them to
        // an external browser. The WebChromeClient lets page dialogs and progress events be
        // handled.
        webViewAppPrivacy.setWebChromeClient(new WebChromeClient());
        webViewAppPrivacy.setWebViewClient(new WebViewClient());
        WebSettings mWebSettings = webViewAppPrivacy.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setDomStorageEnabled(true);
        // Fetches the policy from the network on every visit, so changes to the page show at once,
        // but a connection is required.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A wide viewport with overview mode scales pages laid out for a wider screen down to the
        // screen width.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(false);
        webViewAppPrivacy.loadUrl(Constants.APP_PRIVACY_URL);
    }
}
