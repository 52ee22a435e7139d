package com.minerio.ring.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.minerio.ring.MyApplication;
import com.minerio.ring.R;

/**
 * 修改系统设置权限提示弹窗
 */
public class SettingTipsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_music_setting_tips);
        setFinishOnTouchOutside(true);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = display.getWidth();
        SettingTipsActivity.this.getWindow().setAttributes(lp);
        ImageView close = (ImageView) findViewById(R.id.close);
        Button sure = (Button) findViewById(R.id.setting_dialog_sure);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing records refusal, so settingAgree ends up true only when the confirm
                // button was tapped.
                MyApplication.settingAgree = false;
                finish();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.settingAgree = true;
                // Opens the system page where this package is allowed to write settings.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // NEW_TASK lets the settings page open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        // Reset on every display so an earlier agreement does not carry over; only the confirm
        // button sets it to true.
        MyApplication.settingAgree= false;
    }
}
