/*
 * Confirmation dialog for setting a short video as the user's video ring, with two carrier flows
 * chosen by the phoneType that PhoneUtil yields. For type 1, onCreate loads a web page with an
 * "app" JavaScript bridge, and the confirm button later runs toLogin() in that page; results come
 * back through the bridge's success, complete and error callbacks. For type 2, confirm sets the
 * ring directly for a video VIP, or otherwise calls checkVip, which leads to unicomSetRing or
 * unicomOrder. Failures end in a NormalDialog built from the title, desc and btnText fields.
 */
package com.minerio.ring.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.common.utils.ToastUtil;
import com.google.gson.Gson;
import com.minerio.ring.R;
import com.minerio.ring.activity5.MyWebView;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.model.BaseModel;
import com.minerio.ring.model.GetOrderCodeInfo;
import com.minerio.ring.model.LoginInfo;
import com.minerio.ring.model.OrderCodeInfo;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.AndroidJsUtil;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.ClickUtils;
import com.minerio.ring.util.PhoneUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.UserManager;
import com.minerio.ring.util.ValueUtil;

@SuppressLint("SetJavaScriptEnabled")
public class MobileSetRingTips extends Dialog {
    private Activity context;
    private ShortVideoInfo videoInfo;
    @BindView(R.id.tv_ring_name)
    TextView tvRingName;
    @BindView(R.id.tv_mobile_video_desc)
    TextView tvMobileVideoDesc;
    @BindView(R.id.sure_btn)
    Button sureBtn;
    @BindView(R.id.webView)
    WebView webView;

    private static final String TAG = "MobileSetRingTips";

    private PopupWindow popupWindow;
    private MobileSetRingLoadingDialog loadingDialog;
    /**
     * Stays 0 when there is no user info or PhoneUtil returns neither "1" nor "2"; confirm then
     * only shows a toast. It is set once, in onCreate.
     */
    private int phoneType = 0;

    /**
     * Shared text for the failure NormalDialog; unicomSetRing and the bridge's error callback
     * overwrite it, so a failure dialog shows whatever was assigned last.
     */
    private String title = "视频彩铃功能开通失败，请稍后重试！", desc = "", btnText = "知道了";

    //业务结果返回的 状态码
    private static final int SUCCESS = 200;//成功
    /**
     * Codes that the bridge's error callback switches on; any other code leaves title, desc and
     * btnText unchanged and shows them as they are.
     */
    private static final int OPEN_FAIL = 201;//失败
    private static final int NOT_VOLTE = 202;//没有开通VOLTE
    private static final int SET_FAIL = 203;//设置失败
    private static final int PHONE_FILTER = 204;//号码问题

    public MobileSetRingTips(Activity context, ShortVideoInfo videoInfo) {
        this(context, R.style.MyDiaLog, videoInfo);
    }

    public MobileSetRingTips(Activity context, int theme, ShortVideoInfo videoInfo) {
        super(context, theme);
        this.context = context;
        this.videoInfo = videoInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.video_mobile_set_ring_tips_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        // openMiguOrder reads the user phone without checking for null and is called only when
        // phoneType is 1, which is set only inside this block.
        if (AppManager.getAppManager().getUserInfo() != null) {
            if (PhoneUtil.execute(AppManager.getAppManager().getUserInfo().getUserPhone()).equalsIgnoreCase("1")) {
                phoneType = 1;
            } else if (PhoneUtil.execute(AppManager.getAppManager().getUserInfo().getUserPhone()).equalsIgnoreCase("2")) {
                phoneType = 2;
            }
        }

        SpannableStringBuilder builder = new SpannableStringBuilder("您正在设置\"" + videoInfo.getRingName() + "\"为您的视频彩铃");
        // The text before the name is six characters including the opening quote, so the span from
        // 5 to 7+len bolds the quote, the name and the closing quote; for a two-character name
        // that is indices 5 to 9.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 5, 7 + videoInfo.getRingName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRingName.setText(builder);
        tvRingName.setLineSpacing(0.5f, 1.2f);

        // Type 1 gets the mobile text; every other type, 0 included, gets the unicom text.
        String tips = getContext().getResources().getString(phoneType == 1 ? R.string.mobile_ring_desc : R.string.unicom_ring_desc);
        int keyWordTag = tips.indexOf("不限次");
        SpannableStringBuilder builderDesc = new SpannableStringBuilder(tips);
        // Colors five characters from the first 不限次, so the resource text must contain it with at
        // least two characters after it; otherwise indexOf gives -1 and the span range is invalid.
        builderDesc.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.new_red)), keyWordTag, keyWordTag + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builderDesc.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMobileVideoDesc.setText(builderDesc);
        tvMobileVideoDesc.setLineSpacing(0.5f, 1.2f);

        // Only type 1 loads the page here, while the dialog is being created; confirm later calls
        // toLogin() in that page.
        if (phoneType == 1) {
            openMiguOrder();
        }
    }

    @OnClick({R.id.sure_btn, R.id.v5_welfare_dialog_close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                if (ClickUtils.isDoubleClick(2000)){
                    return;
                }
                ApiTools.addVideoRecordSetNum(context, 11, videoInfo.getVideoId());
                if (phoneType == 1) {
                    // toLoginToJs still runs on this dialog's WebView after dismiss; the loading
                    // popup from DialogTool is closed only when the bridge's complete callback
                    // sends message 1 to handler.
                    dismiss();
                    popupWindow = DialogTool.showLoading(context, "设置中");
                    toLoginToJs();
                } else if (phoneType == 2) {
                    // A video VIP skips the state lookup and sets the ring directly by vrbtId.
                    if (UserManager.isVideoVip()) {
                        unicomSetRing(videoInfo.getVrbtId());
                    } else {
                        checkVip();
                    }
                } else {
                    ToastUtil.showToast(context, "视频彩铃暂仅不支持该号码喔");
                }
                break;
            case R.id.v5_welfare_dialog_close:
                ApiTools.addVideoRecordSetNum(context, 12, videoInfo.getVideoId());
                dismiss();
                break;
        }
    }

    /**
     * Asks the server for the user's state and branches on its code: "204" only shows a toast that
     * an order is pending, "200" sets the ring, and any other code or a failed request goes to
     * unicomOrder. An empty result or a null parse does nothing and leaves this dialog open.
     */
    private void checkVip() {
        new ApiTools().doUnicomgetUserInfo(context, new ApiTools.CallBack() {

            @Override
            public void success(String result) {
                Log.i(TAG, "getUserInfo onSuccess: " + result);
                if (!ValueUtil.StringEmpty(result)) {
                    Gson gson = new Gson();
                    LoginInfo info = gson.fromJson(result, LoginInfo.class);
                    if (info != null) {
                        if (info.getCode().equalsIgnoreCase("204")) {
                            Toast.makeText(context, "订单已提交,请耐心等候......", Toast.LENGTH_SHORT).show();
                        } else if (info.getCode().equalsIgnoreCase("200")) {
                            unicomSetRing(videoInfo.getVrbtId());
                        } else {
                            unicomOrder();
                        }
                    }
                }
            }

            @Override
            public void failure(String msg) {
                unicomOrder();
            }
        });
    }

    /**
     * On code "200" with data, opens MyWebView with the data's aid as its url and closes this
     * dialog. Any other successful response shows the failure dialog and closes this one, while a
     * failed request shows the failure dialog and leaves this one open.
     */
    private void unicomOrder() {
        new ApiTools().doUnicomOrder(context, new ApiTools.CallBack() {
            @Override
            public void success(String result) {
                Log.i(TAG, "unicomOrder success: " + result);
                if (!ValueUtil.StringEmpty(result)) {
                    GetOrderCodeInfo orderInfo = new Gson().fromJson(result, GetOrderCodeInfo.class);
                    if (orderInfo.getCode().equals("200")) {
                        OrderCodeInfo entity = orderInfo.getData();
                        if (entity != null) {
                            Intent intent = new Intent(context, MyWebView.class);
                            intent.putExtra("url", entity.getAid());
                            context.startActivity(intent);
                            dismiss();
                            return;
                        }
                    }
                }
                NormalDialog.show(context, title, desc, btnText);
                dismiss();
            }

            @Override
            public void failure(String msg) {
                NormalDialog.show(context, title, desc, btnText);
            }
        });
    }

    private void unicomSetRing(String vrbtId) {
        // Overwrites the shared title first, so this call's failures and any later failure dialog
        // use this text.
        title = "视频彩铃设置失败，请稍后重试！";
        new ApiTools().doUnicomSetRing(context, vrbtId, new ApiTools.CallBack() {
            @Override
            public void success(String result) {
                Log.i(TAG, "unicomSetRing success: " + result);
                if (!ValueUtil.StringEmpty(result)) {
                    BaseModel baseModel = new Gson().fromJson(result, BaseModel.class);
                    // getCode is compared as a number here, unlike the string codes checked in
                    // checkVip and unicomOrder.
                    if (baseModel != null && baseModel.getCode() == 200) {
                        ApiTools.addVideoRecordSetNum(context, 13, videoInfo.getVideoId());
                        // Success shows the same VideoShowCommonDialog, with 2, as the bridge's
                        // success path and records the same value 13.
                        VideoShowCommonDialog dialog = new VideoShowCommonDialog(context, R.style.MyDiaLog, 2);
                        dialog.show();
                        dismiss();
                        return;
                    }
                }
                NormalDialog.show(context, title, desc, btnText);
                dismiss();
            }

            @Override
            public void failure(String msg) {
                NormalDialog.show(context, title, desc, btnText);
            }
        });
    }

    /**
     * complete sends message 1 here, so the loading popup is dismissed on the thread that built
     * this dialog, whatever thread complete is called from.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }
    };

    private void openMiguOrder() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);//开启js执行
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // The page calls back through the object named "app". In error, this dialog is dismissed
        // and the failure is recorded before the code chooses the failure text.
        webView.addJavascriptInterface(new AndroidJsUtil(context, new AndroidJsUtil.OrderListener() {
            @Override
            public void success() {
                ApiTools.addVideoRecordSetNum(context, 13, videoInfo.getVideoId());
                VideoShowCommonDialog dialog = new VideoShowCommonDialog(context, R.style.MyDiaLog, 2);
                dialog.show();

                dismiss();
            }

            @Override
            public void complete() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void error(int errorCode) {
                dismiss();
                ApiTools.addVideoRecordSetNum(context, 14, videoInfo.getVideoId());

                switch (errorCode) {
                    case OPEN_FAIL:
                        title = "视频彩铃功能开通失败，请稍后重试！";
                        desc = "";
                        btnText = "知道了";
                        break;
                    // Builds the message from title, bold from index 17 to the end and red from 35
                    // to 37, and returns early so the plain NormalDialog below is not shown; desc
                    // keeps its earlier value.
                    case NOT_VOLTE://需要开通VOLTE才可以设置铃声
                        title = "设置视频彩铃需开通VOLTE功能，请发送短信KT-VOLT到10086免费开通！";
                        SpannableStringBuilder builder = new SpannableStringBuilder(title);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 17, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.new_red)), 35, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        btnText = "知道了";
                        NormalDialog.show(context, builder, btnText);
                        return;
                    case PHONE_FILTER://您的号码暂不支持此功能
                        title = "抱歉，您的号码暂不支持此功能 ";
                        desc = "有疑问请拨打移动客服10086咨询";
                        btnText = "知道了";
                        break;
                    case SET_FAIL:
                        title = "视频彩铃设置失败，请换一个试试！";
                        desc = "";
                        btnText = "知道了";
                        break;
                }
                NormalDialog.show(context, title, desc, btnText);
            }
        }), "app");
        webView.setWebChromeClient(new WebChromeClient());
        // Reached only when phoneType is 1, which onCreate sets only after finding user info.
        String phone = AppManager.getAppManager().getUserInfo().getUserPhone();
        String vrbtId = videoInfo.getVrbtId();
        String stttingID = ApiTools.BindMobileSetID(context, "");
        // An empty vrbtId stops here with a toast, so no page is loaded and the WebViewClient
        // below is never set.
        if (ValueUtil.StringEmpty(vrbtId)) {
            ToastUtil.showToast(context, "视频彩铃id为空喔！换一首试试吧");
            return;
        }
        webView.loadUrl(URLUtils.getMiguVideoRingJsApi() + "?phone=" + phone + "&vrbtId=" + vrbtId + "&stttingID=" + stttingID);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of other sites are not loaded, so the "app" bridge stays with this page's site.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(URLUtils.getMiguVideoRingJsApi()).getHost())) {
                    return true;
                }
                // A same-host URL is loaded into this WebView directly, and a progress chrome
                // client replaces the plain one; returning true in every case means the WebView
                // never follows a link by itself.
                view.loadUrl(url);
                view.setWebChromeClient(new WebChromeClientProgress());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    public void toLoginToJs() {
        // Runs the page's own toLogin() function; the outcome comes back through the "app" bridge
        // set up in openMiguOrder.
        webView.loadUrl("javascript:toLogin()");
    }

    /**
     * Only passes progress on to the default handling; installing it replaces the plain
     * WebChromeClient set in openMiguOrder.
     */
    private class WebChromeClientProgress extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
