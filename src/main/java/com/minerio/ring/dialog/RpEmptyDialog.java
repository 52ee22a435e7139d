/*
 * Full-width dialog for the rp empty layout: onCreate inflates the layout, stretches the window to
 * the screen width and makes the rp_know button dismiss the dialog. isExist builds a signed
 * request with appKey and timestamp, posts it to URLUtils.getExist() and logs the reply text.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class RpEmptyDialog extends Dialog{

    private Context context;
    private HttpUtils httpUtils = new HttpUtils();//网络链接工具类引用

    public RpEmptyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public RpEmptyDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_rp_empty_dialog, null);
        setContentView(view);
        // The window attributes are read, given the screen width in pixels and written back with
        // setAttributes, which applies the change; the height keeps its default.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels; // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);

        init();
    }

    private void init(){
        findViewById(R.id.rp_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //存在性校验
    private void isExist() {
        // The signature from Md5Util.sign covers only appKey and timestamp, because sign and
        // awardId are put into the map after it is computed.
        Map<String, String> params = new HashMap<String, String>();
        String timestamp = MyApplication.getTime() + "";
        params.put("appKey", Comment.appkey);
        params.put("timestamp", timestamp);
        String sign = Md5Util.sign(params, Comment.appkey);
        params.put("sign", sign);
        params.put("awardId",sign);
        String url = URLUtils.getExist();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(context, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, final String arg2) {
                // Only a success is logged, at error level under the "rp info" tag; failures are
                // ignored.
                Log.e("rp info", arg2);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });
    }
}
