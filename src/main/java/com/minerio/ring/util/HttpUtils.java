package com.minerio.ring.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 网络请求：所有实例共用一个 AsyncHttpClient，超时设置对之后的全部请求生效。
 * 回调回到创建 handler 的线程（主线程创建时即主线程）。
 */
public class HttpUtils {

    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static HttpUtils instance;

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public void setTimeOut(int timeout) {
        client.setTimeout(timeout);
    }

    public static void post(Context context, String url, RequestParams params, TextHttpResponseHandler handler) {
        client.post(context, url, params, handler);
    }

    public static void get(Context context, String url, RequestParams params, TextHttpResponseHandler handler) {
        client.get(context, url, params, handler);
    }
}
