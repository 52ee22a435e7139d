/*
 * Runs the launch splash screen. It creates the base directories, records a launch event, fetches
 * an optional promo push, and after a timed delay sends the user to the main screen. A single
 * Handler drives the timing with three message kinds. The canSkip flag decides whether a delayed
 * TO_LOGIN message may proceed: the promo path closes it and a three-step countdown opens it
 * again. gotoMain checks the phone-state and storage permissions, requesting them if missing, and
 * logs in by device when there is no session before startMainActivity. Tapping the promo sets
 * isActive, so the push model is forwarded to the main screen.
 */
package com.minerio.ring.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.videodiy.util.UserDir;
import com.bumptech.glide.Glide;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.activity5.handle.LogonHandler;
import com.minerio.ring.dialog.AppPrivacyTipsDialog;
import com.minerio.ring.model.BaseList;
import com.minerio.ring.model.PushModel;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.tool.ActiveTool;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.ClickUtils;
import com.minerio.ring.util.DateUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.UserManager;
import com.minerio.ring.util.ValueUtil;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxBarTool;
import com.vondear.rxtool.RxDataTool;
import com.vondear.rxtool.RxDeviceTool;

public class GuideActivity extends BasicsActivity {


    TextView tvSkip;
    ImageView ivGuide;
    ImageView ivActive;
    Unbinder unbinder;
    /*判断是否是第一次*/
    private boolean isFirst = true;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private int time = 0;
    private static final int TO_LOGIN = 1;
    private static final int TO_ACTIVE = 2;
    private static final int TO_SKIP_TIME = 3;
    RelativeLayout rlKnowMore;
    LinearLayout llActive;
    /**
     * Gate for the delayed TO_LOGIN message: while true, that message may open the main screen.
     * setPushData and gotoMain set it false. The countdown sets it true again when skip_time
     * reaches 0, unless the promo was tapped.
     */
    private boolean canSkip = true;
    private PushModel pushModel;
    /**
     * Set when the user taps the promo. It keeps the countdown from reopening canSkip and makes
     * startMainActivity pass pushModel along.
     */
    private boolean isActive = false;
    /**
     * True only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted; gotoMain does
     * not leave the splash without it.
     */
    private boolean isPermission;
    /**
     * Seconds shown on the skip button; the three TO_SKIP_TIME messages posted for a promo take it
     * from 3 to 0.
     */
    private int skip_time = 3;
    private HttpUtils httpUtils = new HttpUtils();

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TO_LOGIN:
                    // Needs the gate open, the activity not finishing, and the first-login flag
                    // unset. Otherwise this message is dropped and navigation waits for a tap or a
                    // later TO_LOGIN.
                    if (canSkip && !isFinishing() && !AppManager.getFirstLogin()) {
                        gotoMain();
                    }
                    break;
                case TO_ACTIVE:
                    // The ticks fire at 1000, 2000 and 2999 ms, while setPushData posts its
                    // TO_LOGIN for 3000 ms. The last tick (3→2→1→0) therefore reopens canSkip just
                    // before that TO_LOGIN is handled.
                    handler.sendEmptyMessageDelayed(TO_SKIP_TIME,1000L);
                    handler.sendEmptyMessageDelayed(TO_SKIP_TIME,2000L);
                    handler.sendEmptyMessageDelayed(TO_SKIP_TIME,2999L);
                    setPushData();
                    break;
                case TO_SKIP_TIME:
                    skip_time--;
                    if (skip_time==0){
                        if(!isActive){
                            canSkip = true;
                        }
                    }
                    // The views are cleared by unbind, so a late tick must check for null.
                    if (tvSkip!=null){
                        tvSkip.setText("跳过 "+skip_time+"S");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.fullScreen(this);
        setContentView(R.layout.activity_guide);
        unbinder = ButterKnife.bind(this);
        RxBarTool.FLAG_FULLSCREEN(this);
        // Only these two permissions are required to leave the splash, although requestPermission
        // asks for more.
        isPermission = RxDeviceTool.checkPermission(this, Manifest.permission.READ_PHONE_STATE)
                && RxDeviceTool.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // First navigation attempt after 3 s. It goes through only if no promo has closed the
        // canSkip gate by then.
        handler.sendEmptyMessageDelayed(TO_LOGIN, 3 * 1000);
        /*创建基础目录*/
        createFileAndInitDownloader();
        init();

        // The privacy dialog uses the same first-login flag that blocks TO_LOGIN and
        // startMainActivity.
        if (AppManager.getFirstLogin()){
            new AppPrivacyTipsDialog(this).show();
        }

    }


    /**
     * Resets the operator type to "-1" and replaces it with the stored user's value when there is
     * one. It sends behavior record 1010 with uid "0000" when the user has no id; no record is
     * sent without a stored user. Then it requests the promo.
     */
    private void init() {
        //默认
        MyApplication.phoneOperateType = "-1";
        UserInfo userInfo = AppManager.getAppManager().getUserInfo();

        if (userInfo != null) {
            if (userInfo.getOperateType() != null) {
                MyApplication.phoneOperateType = userInfo.getOperateType();
            }
            String uid = userInfo.getId() == null ? "0000" : userInfo.getId();

            AppManager.behaviorRecord(1010, httpUtils, GuideActivity.this, uid);
        }
        //活动
        getActivePush();

    }

    /**
     * 获取活动配置
     */
    private void getActivePush() {

        // A non-200 code, an empty list or a failure skips the promo, and the 3 s TO_LOGIN from
        // onCreate handles navigation. Only the first entry is used, and TO_ACTIVE is posted 1.5 s
        // after the response.
        ApiTools.getInstance().doGetActivePush(this, "1",
                new ApiTools.CallBack() {

                    @Override
                    public void success(String responseString) {

                        BaseList<PushModel> list = new BaseList<>();
                        list.fromJson(responseString, PushModel.class);

                        if (list.getCode() != 200 || ValueUtil.ListEmpty(list.getData())) {
                            return;
                        }
                        pushModel = list.getData().get(0);
                        if (pushModel != null) {
                            handler.sendEmptyMessageDelayed(TO_ACTIVE, 1500);
                        }
                    }

                    @Override
                    public void failure(String msg) {


                    }
                });

    }

    /**
     * If ActiveTool says slot 1 already has a rate, nothing is shown and canSkip stays as it was.
     * Otherwise viewRate 2 stores the current day, 3 the current hour, and 1 clears the record.
     * The gate then closes, a new TO_LOGIN is posted for 3 s later, and a non-empty picUrl
     * replaces the guide image with the promo image.
     */
    private void setPushData() {
        if (pushModel != null) {
            if (ActiveTool.getHaveRate(1)) {
                return;
            }
            if (pushModel.getViewRate() == 2) {
                ActiveTool.setRate(1, DateUtil.getDay(), 2);
            } else if (pushModel.getViewRate() == 3) {
                ActiveTool.setRate(1, DateUtil.getHour(), 3);
            } else if (pushModel.getViewRate() == 1) {
                ActiveTool.clearRate(1);
            }

            canSkip = false;
            /*延迟3秒后跳转主页*/

            handler.sendEmptyMessageDelayed(TO_LOGIN, 3 * 1000);

            String picUrl = pushModel.getPicUrl();
            String linkUrl = pushModel.getLinkUrl();
            if ((!RxDataTool.isEmpty(picUrl))) {
                if (llActive != null && ivGuide != null) {
                    llActive.setVisibility(View.VISIBLE);
                    Glide.with(this).load(picUrl).into(ivActive);
                    ivGuide.setVisibility(View.GONE);
                }
            }

            // taskType is compared in string form; type 3 with an empty link hides the know-more
            // button.
            if (String.valueOf(pushModel.getTaskType()).equals("3") && RxDataTool.isEmpty(linkUrl)) {
                rlKnowMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 记录阅读
     */
    private void doReadPush() {
        // Reports the current pushModel as read; either outcome is only logged.
        ApiTools.getInstance().doReadActivePush(this, pushModel,
                new ApiTools.CallBack() {

                    @Override
                    public void success(String responseString) {
                        Log.i(TAG, "success: doReadPush");
                    }

                    @Override
                    public void failure(String msg) {
                        Log.e(TAG, "failure: doReadPush");
                    }
                });
    }

    /*申请权限*/
    private void requestPermission() {
        // Request code 123 is the one onRequestPermissionsResult matches; below API 23 nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(GuideActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_WALLPAPER,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS,
                    Manifest.permission.WRITE_SETTINGS,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES}, 123);
        }
    }

    private void downTime() {
        // Opens the main screen when a 6 s countdown ends; the ticks do nothing.
        CountDownTimer timer = new CountDownTimer(1000 * 6, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                startMainActivity();
            }
        };
        timer.start();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                // A tap within 1500 ms of the previous one is ignored.
                if (ClickUtils.isDoubleClick(1500)) {
                    return;
                }
                gotoMain();
                break;

            case R.id.rl_know_more:
                if (ClickUtils.isDoubleClick(1500)) {
                    return;
                }
                // isActive must be set before gotoMain so that startMainActivity forwards
                // pushModel; the read is reported afterwards.
                isActive = true;
                gotoMain();
                doReadPush();
                break;

            case R.id.ll_active:

                if (ClickUtils.isDoubleClick(1500)) {
                    return;
                }
                isActive = true;
                gotoMain();
                doReadPush();
                break;


        }
    }


    /*创建基础目录*/
    private void createFileAndInitDownloader() {
        UserDir.createBaseDir();
    }

    /*选择跳转目标*/
    private void gotoMain() {
        // Closing the gate here keeps a pending TO_LOGIN from starting a second navigation.
        canSkip = false;
        if (!isPermission) {
            // Navigation resumes from onRequestPermissionsResult once both required permissions
            // are granted.
            requestPermission();
            return;
        }
        if (UserManager.getInstance().isLogin()) {
            startMainActivity();
        } else {

            // Without a session, the device login runs first and the main screen opens from its
            // finish callback.
            LogonHandler.imeiLogin(this, null, new LogonHandler.LogonHandlerListener() {
                @Override
                public void finish() {
                    startMainActivity();

                }
            });


        }
    }


    /*跳转到主界面*/
    private void startMainActivity() {
        // Nothing happens while the first-login flag is set. pushModel goes along under the key
        // "pushModel" only after a promo tap, and both calls finish this activity.
        if (!AppManager.getFirstLogin()){
            Bundle bundle = new Bundle();
            if (pushModel != null && isActive){
                bundle.putSerializable("pushModel", pushModel);
                RxActivityTool.skipActivityAndFinish(this, com.minerio.ring.activity5.MainActivity.class,
                        bundle);
            }else {
                RxActivityTool.skipActivityAndFinish(this, com.minerio.ring.activity5.MainActivity.class);
            }

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            //已授权读手机状态权限和写SD卡权限
            if (RxDeviceTool.checkPermission(GuideActivity.this, Manifest.permission.READ_PHONE_STATE)
                    && RxDeviceTool.checkPermission(GuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                isPermission = true;
                gotoMain();
            } else {
                isPermission = false;
                Toast.makeText(this, "权限不足，无法使用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending TO_* message so none runs after destroy, before the views are
        // unbound.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }
}
