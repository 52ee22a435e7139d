package com.minerio.ring.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minerio.ring.R;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.RingUtil;

/**
 * 铃声设置弹窗
 */
public class SettingRingActivity extends Activity {
    /**
     * Ring-setting dialog: applies the file at path as the phone, SMS or alarm sound and shows
     * which sound is current for each.
     */
    private String ringId;
    private String path="";
    private Button phoneChangeBtn, alarmChangeBtn, shortMsgChangeBtn;
    private TextView phoneText, alarmClockText, shortMsgText, clickText;
    private HttpUtils httpUtils = new HttpUtils();
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private int canDownload=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_ring);
        // A tap outside the dialog dismisses it.
        setFinishOnTouchOutside(true);
        ringId = getIntent().getStringExtra("ringId");
        path=getIntent().getStringExtra("path");
        canDownload=getIntent().getIntExtra("canDownload",0);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Anchored to the bottom of the screen at full display width.
        lp.gravity = Gravity.BOTTOM;
        lp.width = display.getWidth();
        SettingRingActivity.this.getWindow().setAttributes(lp);

        initView();
        // Without a ringId the dialog closes right away; initView has already run at this point.
        if (ringId == null) {
            finish();
        }
    }

    public void initView() {
        phoneText = (TextView) findViewById(R.id.phone_text);
        alarmClockText = (TextView) findViewById(R.id.alarm_clock_text);
        shortMsgText = (TextView) findViewById(R.id.short_msg_text);

        phoneChangeBtn = (Button) findViewById(R.id.phone_change_btn);
        alarmChangeBtn = (Button) findViewById(R.id.alarm_clock_change_btn);
        shortMsgChangeBtn = (Button) findViewById(R.id.short_msg_change_btn);
        phoneChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ring is applied only if the file at path exists on disk; otherwise the user
                // is asked to download it first.
                if (FileUtil.isExist(path)){
                    // Type 0 is the phone ring, 1 the SMS ring and 2 the alarm, matching the
                    // labels that are updated.
                    new RingUtil().setVoice(SettingRingActivity.this,RingUtil.RINGTONES,path);
                    // Each ring type reports its own behavior code: 1017 phone, 1019 SMS, 1018
                    // alarm.
                    AppManager.behaviorRecord(ringId, 1017, httpUtils, SettingRingActivity.this);
                    phoneText.setText("当前电话铃声:"+new RingUtil().getRings(SettingRingActivity.this,RingUtil.RINGTONES) );
                }else {
                    Toast.makeText(SettingRingActivity.this,"未下载，请先下载！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        shortMsgChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FileUtil.isExist(path)){
                    new RingUtil().setVoice(SettingRingActivity.this,RingUtil.NOTIFICATIONS,path);
                    AppManager.behaviorRecord(ringId, 1019, httpUtils, SettingRingActivity.this);
                    shortMsgText.setText("当前短信铃声:"+new RingUtil().getRings(SettingRingActivity.this,RingUtil.NOTIFICATIONS) );
                }else {
                    Toast.makeText(SettingRingActivity.this,"未下载，请先下载！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        alarmChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FileUtil.isExist(path)){
                    new RingUtil().setVoice(SettingRingActivity.this,RingUtil.ALARMS,path);
                    AppManager.behaviorRecord(ringId, 1018, httpUtils, SettingRingActivity.this);
                    alarmClockText.setText("当前闹钟铃声:"+new RingUtil().getRings(SettingRingActivity.this,RingUtil.ALARMS) );
                }else {
                    Toast.makeText(SettingRingActivity.this,"未下载，请先下载！",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The labels are re-read on every resume, so a ring changed outside this dialog shows up when
     * the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        phoneText.setText("当前电话铃声:"+new RingUtil().getRings(SettingRingActivity.this,RingUtil.RINGTONES) );
        alarmClockText.setText("当前闹钟铃声:"+new RingUtil().getRings(SettingRingActivity.this,RingUtil.ALARMS) );
        shortMsgText.setText("当前短信铃声:"+new RingUtil().getRings(SettingRingActivity.this,RingUtil.NOTIFICATIONS) );
    }
}
