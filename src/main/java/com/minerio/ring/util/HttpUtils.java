/*
 * Wraps one static AsyncHttpClient used by the static get and post and by every caller, including
 * HttpUtil. getInstance returns one lazily made instance whose only non-static method, setTimeOut,
 * changes that shared client. Each request gets its own child HttpContext through the overridden
 * newAsyncHttpRequest.
 */
package com.minerio.ring.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求：所有实例共用一个 AsyncHttpClient，超时设置对之后的全部请求生效。
 * 回调回到创建 handler 的线程（主线程创建时即主线程）。
 */
public class HttpUtils {

    private static final AsyncHttpClient client = new AsyncHttpClient() {
        // 每个请求用自己的 HttpContext（父级为共用的）：HttpClient 把请求所用的连接记在 context 里，
        // 共用一个 context 时，并发的请求会读到别的请求已释放的连接而失败
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest request,
                                                       String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request, contentType, handler, context);
        }
    };
    private static HttpUtils instance;

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public void setTimeOut(int timeout) {
        // The value is in milliseconds.
        client.setTimeout(timeout);
    }

    public static void post(Context context, String url, RequestParams params, TextHttpResponseHandler handler) {
        // Returns at once; the reply arrives later through handler.
        client.post(context, url, params, handler);
    }

    public static void get(Context context, String url, RequestParams params, TextHttpResponseHandler handler) {
        // For GET the params are appended to the URL as a query string.
        client.get(context, url, params, handler);
    }
}
