/*
 * Shows a dialog explaining that the app needs permission to change system settings, sized to 74%
 * of the screen width. The close button records a refusal in MyApplication.settingAgree. The
 * confirm button records consent and opens the system screen where the user grants that permission
 * to this package.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.minerio.ring.MyApplication;
import com.minerio.ring.R;

public class SettingTipsDialog extends Dialog{
    private Context context;

    public SettingTipsDialog(Context context) {
        // The one-argument constructor always applies the MyDiaLog style.
        this(context, R.style.MyDiaLog);
    }

    public SettingTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_music_setting_tips,null));
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Example: a 1080-pixel-wide screen gives 1080 * 0.74 = 799.2, truncated to a 799-pixel
        // dialog.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        double newwidth = width * 0.74;
        attributes.width = (int) newwidth;
        window.setAttributes(attributes);
        // Listeners are attached only after setContentView, because findViewById needs the
        // inflated layout.
        init();
    }

    private void init() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before dismissing, so code that reacts to the dismissal
                // already sees the user's choice.
                MyApplication.settingAgree = false;
                dismiss();
            }
        });

        findViewById(R.id.setting_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.settingAgree = true;
                //用户授权允许修改系统设置
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package: URI points the settings screen at this app rather than at a list of
                // all apps.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK lets startActivity work even when the stored context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            }
        });
    }
}
