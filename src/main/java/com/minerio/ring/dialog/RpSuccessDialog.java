/*
 * Full-width dialog for the rp success layout. Its close button dismisses it, and its invitation
 * button dismisses it and opens the Umeng share panel with a web link, thumbnail, title and
 * description. Share outcomes come back to shareListener, which reacts only to errors, by showing
 * a toast. isExist sends the same signed existence request as RpEmptyDialog and only logs the
 * reply.
 */
package com.minerio.ring.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class RpSuccessDialog extends Dialog{

    private Context context;
    private HttpUtils httpUtils = new HttpUtils();//网络链接工具类引用

    public RpSuccessDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public RpSuccessDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_rp_success_dialog, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels; // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);

        init();
    }

    private void init(){
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.rp_invitation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the share panel opens with this dialog already
                // gone.
                dismiss();
                UMImage umImage = new UMImage(context, R.mipmap.share_img);
                UMWeb web = new UMWeb("http://ring.example:1020/cmweb/activity_share.html");
                web.setTitle("草莓铃音邀您领红包啦!");//标题
                web.setThumb(umImage);  //缩略图
                web.setDescription("#草莓铃音#");//描述
                // ShareAction needs an Activity, so the constructor's context must be one, or the
                // cast throws ClassCastException here; the panel offers only the four platforms
                // given to setDisplayList.
                new ShareAction((Activity) context).withMedia(web).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).open();
            }
        });
    }

    //存在性校验
    private void isExist() {
        Map<String, String> params = new HashMap<String, String>();
        String timestamp = MyApplication.getTime() + "";
        params.put("appKey", Comment.appkey);
        params.put("timestamp", timestamp);
        // As in the other dialogs, the signature covers only appKey and timestamp; sign and
        // awardId are added after it.
        String sign = Md5Util.sign(params, Comment.appkey);
        params.put("sign", sign);
        params.put("awardId",sign);
        String url = URLUtils.getExist();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(context, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, final String arg2) {
                // The reply is only logged under "rp info"; a failed request is silently ignored.
                Log.e("rp info", arg2);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });
    }

    /**
     * Callback for the share panel: start, result and cancel do nothing, while an error shows a
     * long toast with the failure text followed by the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // If getMessage() returns null, string concatenation shows the word null in the toast.
            Toast.makeText(context, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
