/*
 * Bridges an H5 ordering page to native code. The WebView exposes an instance, the page calls
 * result and complete, and both forward to an OrderListener supplied by the activity.
 */
package com.minerio.ring.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 移动视频彩铃 H5 页面的 JS 接口（页面里的对象名为 "app"）。
 * 页面用 result(code) 报告设置结果：200 成功，其余为失败码（201 开通失败、202 未开通 VOLTE、
 * 203 设置失败、204 号码不支持）；流程结束（含用户中途离开）时调用 complete()。
 * JS 回调在 WebView 的后台线程上，成功与失败转到界面线程再通知。
 */
public class AndroidJsUtil {
    private static final int SUCCESS = 200;

    private Activity activity;
    private OrderListener orderListener;

    public AndroidJsUtil(Activity activity, OrderListener orderListener) {
        this.activity = activity;
        this.orderListener = orderListener;
    }

    @JavascriptInterface
    public void result(final int code) {
        // complete runs on the JavaScript thread before success or error is posted, so listeners
        // see complete first and off the UI thread. A page that calls both result and complete
        // triggers complete twice.
        orderListener.complete();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == SUCCESS) {
                    orderListener.success();
                } else {
                    orderListener.error(code);
                }
            }
        });
    }

    @JavascriptInterface
    public void complete() {
        orderListener.complete();
    }

    public interface OrderListener {
        void success();

        void complete();

        void error(int errorCode);
    }
}
