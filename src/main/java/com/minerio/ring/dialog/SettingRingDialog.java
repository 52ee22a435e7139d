/*
 * Bottom-anchored, full-width dialog that sets one ring as the phone ringtone, the notification
 * sound or the alarm. The caller passes the ring through setRingInfo and its local file through
 * setPath before showing the dialog; init then shows the title and the current sound for each
 * target. Tapping a target button applies the file at once when it exists; otherwise it stores the
 * target in type and starts a DownloadDialog, whose completion callback applies the same steps.
 * Each applied change reports a set count and a behavior record to the server, refreshes that
 * target's label and broadcasts com.minerio.ring.RING_CHANGE.
 */
package com.minerio.ring.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.RingUtil;
import com.minerio.ring.util.URLUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class SettingRingDialog extends Dialog{
    /**
     * Target codes held in type and sent as the type of the set-count request: PHONE maps to
     * RingUtil.RINGTONES, TIPS to NOTIFICATIONS and ALARM to ALARMS.
     */
    public final static int PHONE = 7;
    public final static int TIPS = 8;
    public final static int ALARM = 9;

    private Context context;//上下文引用
    private TextView my_diy_list_sls_wdld_name;//我的来电名称
    private TextView my_diy_list_sls_wdnz_name;//闹钟名称
    private TextView my_diy_list_sls_wddx_name;//短信名称
    private Button my_diy_list_sls_wdld_btn;//来电按钮
    private Button my_diy_list_sls_wdnz_btn;//闹钟按钮
    private Button my_diy_list_sls_wddx_btn;//短信按钮
    private RelativeLayout my_diy_list_sls_rl;//整个布局
    private TextView my_diy_list_sls_title;
    private String ringId;
    private HttpUtils httpUtils = new HttpUtils();//网络链接工具类引用
    private UserInfo userInfo;//用户信息
    private DownloadDialog downloadDialog;
    private RingInfo ringInfo;
    /**
     * The download callback passes this same path to RingUtil.setVoice, so it is expected to name
     * the file the download produces.
     */
    private String path = "";
    private int canDownload = 0;
    /**
     * Target of the pending download: 0 until a button starts one, and overwritten by each later
     * tap, so the callback applies the file to the most recently chosen target.
     */
    private int type = 0;
    public void setPath(String path){
        this.path = path;
    }
    public SettingRingDialog(Context context, int theme) {
        super(context, theme);
        // The user is read once at construction; addRingNum later sends this user's id.
        userInfo = AppManager.getAppManager().getUserInfo();
        this.context = context;
    }
    public SettingRingDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.my_diy_list_sls_layout, null);
        setContentView(view);
        // A tap outside the window cancels the dialog; taps on the root layout inside it are
        // handled separately in init.
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Gravity.BOTTOM together with the full screen width set below pins the dialog along the
        // lower edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels; // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);

        init();
    }

    /**
     * Must be called before the dialog is first shown, because init reads ringInfo for the title
     * and the download branch dereferences it; ringId is copied for the server calls.
     */
    public void setRingInfo(RingInfo info){
        this.ringInfo = info;
        this.ringId = info.getId();
    }

    // 铃音类型：0 来电，1 短信，2 闹钟
    private void init(){
        // The DownloadDialog is created before the views are looked up, but its callback only
        // touches them after a download finishes, by which time init has assigned them.
        downloadDialog = new DownloadDialog(context);
        downloadDialog.setOnDownloadCompleteListener(new DownloadDialog.DownloadComplete() {
            @Override
            public void complete(boolean isSuccess) {
                if(isSuccess){
                    // Each case repeats the matching button's direct path: count the setting, set
                    // the sound, send a behavior record with that target's own code and refresh
                    // the label.
                    switch (type){
                        case PHONE:
                            addRingNum(PHONE);
                            new RingUtil().setVoice(context, RingUtil.RINGTONES, path);
                            AppManager.behaviorRecord(ringId, 1017, httpUtils, context);
                            my_diy_list_sls_wdld_name.setText(new RingUtil().getRings((Activity)context, RingUtil.RINGTONES));
                            break;
                        case TIPS:
                            addRingNum(TIPS);
                            new RingUtil().setVoice(context, RingUtil.NOTIFICATIONS, path);
                            AppManager.behaviorRecord(ringId, 1019, httpUtils, context);
                            my_diy_list_sls_wddx_name.setText(new RingUtil().getRings((Activity)context, RingUtil.NOTIFICATIONS));
                            break;
                        case ALARM:
                            addRingNum(ALARM);
                            new RingUtil().setVoice(context, RingUtil.ALARMS, path);
                            AppManager.behaviorRecord(ringId, 1018, httpUtils, context);
                            my_diy_list_sls_wdnz_name.setText(new RingUtil().getRings((Activity)context, RingUtil.ALARMS));
                            break;
                    }
                    sendBroadCast();
                }
            }
        });
        my_diy_list_sls_wdld_name = (TextView) findViewById(R.id.my_diy_list_sls_wdld_name);
        my_diy_list_sls_wdnz_name = (TextView) findViewById(R.id.my_diy_list_sls_wdnz_name);
        my_diy_list_sls_wddx_name = (TextView) findViewById(R.id.my_diy_list_sls_wddx_name);
        my_diy_list_sls_wdld_btn = (Button) findViewById(R.id.my_diy_list_sls_wdld_btn);
        my_diy_list_sls_wdnz_btn = (Button) findViewById(R.id.my_diy_list_sls_wdnz_btn);
        my_diy_list_sls_wddx_btn = (Button) findViewById(R.id.my_diy_list_sls_wddx_btn);
        my_diy_list_sls_rl = (RelativeLayout) findViewById(R.id.my_diy_list_sls_rl);
        my_diy_list_sls_title = (TextView) findViewById(R.id.my_diy_list_sls_title);

        // Without ringInfo the title keeps the text from the layout.
        if(ringInfo!=null){
            my_diy_list_sls_title.setText("设置“"+ringInfo.getRingName()+"”为：");
        }
        // Each label shows what RingUtil.getRings reports for that system sound; the context is
        // cast to Activity here, so the dialog must be built with an Activity.
        my_diy_list_sls_wdld_name.setText(new RingUtil().getRings((Activity)context, RingUtil.RINGTONES));
        my_diy_list_sls_wdnz_name.setText(new RingUtil().getRings((Activity)context, RingUtil.ALARMS));
        my_diy_list_sls_wddx_name.setText(new RingUtil().getRings((Activity)context, RingUtil.NOTIFICATIONS));


        my_diy_list_sls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        my_diy_list_sls_wdld_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: if path names an existing file, a tap sets the ringtone immediately; if
                // not, type becomes PHONE, the download dialog is shown and given the ring's
                // download URL and name, and a later complete(true) runs the PHONE case.
                if(FileUtil.isExist(path)){
                    addRingNum(PHONE);
                    new RingUtil().setVoice(context, RingUtil.RINGTONES, path);
                    AppManager.behaviorRecord(ringId, 1017, httpUtils, context);
                    my_diy_list_sls_wdld_name.setText(new RingUtil().getRings((Activity)context, RingUtil.RINGTONES));
                    sendBroadCast();
                }else {
                    type = PHONE;
                    // show() runs the download dialog's onCreate on first use, before setUrl is
                    // called.
                    downloadDialog.show();
                    downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
                }
            }
        });
        my_diy_list_sls_wddx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(FileUtil.isExist(path)){
                    addRingNum(TIPS);
                    new RingUtil().setVoice(context, RingUtil.NOTIFICATIONS, path);
                    AppManager.behaviorRecord(ringId, 1019, httpUtils, context);
                    my_diy_list_sls_wddx_name.setText(new RingUtil().getRings((Activity)context, RingUtil.NOTIFICATIONS));
                    sendBroadCast();
                }else {
                    type = TIPS;
                    downloadDialog.show();
                    downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
                }
            }
        });
        my_diy_list_sls_wdnz_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FileUtil.isExist(path)){
                    addRingNum(ALARM);
                    new RingUtil().setVoice(context, RingUtil.ALARMS, path);
                    AppManager.behaviorRecord(ringId, 1018, httpUtils, context);
                    my_diy_list_sls_wdnz_name.setText(new RingUtil().getRings((Activity)context, RingUtil.ALARMS));
                    sendBroadCast();
                }else {
                    type = ALARM;
                    downloadDialog.show();
                    downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
                }
            }
        });
    }

    //铃音设置量+1
    private void addRingNum(int type){
        // The map is signed with Comment.secret; the signature covers only timestamp and appKey,
        // because id and userId are put in afterwards and type goes straight into RequestParams.
        // The parameter type shadows the field of the same name.
        Map<String, String> params = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        params.put("timestamp", timestamp);//时间戳
        params.put("appKey", Comment.appkey);//应用appKey
        params.put("sign", Md5Util.sign(params, Comment.secret));//应用签名
        params.put("id", ringId);
        params.put("userId", userInfo.getId());

        String ringSetUrl = URLUtils.getRingSetNum();
        RequestParams requestParams = new RequestParams(params);
        requestParams.put("type",type);

        // The request and the reply are logged under "ring add"; failures are ignored and nothing
        // is retried, so the count is updated at most once per tap.
        Log.e("ring add", requestParams.toString());

        HttpUtils.post(context, ringSetUrl, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.e("ring add", content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
            }
        });
    }

    /**
     * The broadcast carries no extras, so receivers learn only that a sound setting changed and
     * have to read the current sounds again themselves.
     */
    private void sendBroadCast(){
        Intent intent = new Intent("com.minerio.ring.RING_CHANGE");
        context.sendBroadcast(intent);
    }
}
