/*
 * Older call sites post through this class, which forwards to HttpUtils.post and so shares its
 * single client and timeout.
 */
package com.minerio.ring.tool;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.util.HttpUtils;

/**
 * 旧版接口的网络请求，交给 HttpUtils 的共用客户端
 */
public class HttpUtil {

    public static void post(Context context, String url, RequestParams params, TextHttpResponseHandler handler) {
        HttpUtils.post(context, url, params, handler);
    }
}
