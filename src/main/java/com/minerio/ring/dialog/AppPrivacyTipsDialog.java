/*
 * Shows a consent prompt over a host Activity with four clickable texts. Declining finishes the
 * host, calls AppManager exit and ends the process. Accepting calls AppManager.setFirstLogin and
 * switches to MainActivity. Either of two links opens AppPrivacyTipsActivity on top while the
 * prompt stays. The views are looked up and wired in onCreate, so they exist only once the dialog
 * has been created for showing.
 */
package com.minerio.ring.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.activity.AppPrivacyTipsActivity;
import com.minerio.ring.activity5.MainActivity;
import com.minerio.ring.util.AppManager;
import com.vondear.rxtool.RxActivityTool;

public class AppPrivacyTipsDialog extends Dialog {
    /**
     * Kept as an Activity, not just a Context, because the handlers finish it and start activities
     * from it.
     */
    private Activity activity;
    private TextView tvAppPrivacyNo,tvAppPrivacyOk,tvToPrivacyOne,tvToPrivacyTwo;

    public AppPrivacyTipsDialog(Activity context) {
        this(context, R.style.MyDiaLog);
    }

    public AppPrivacyTipsDialog(Activity context, int themeResId) {
        super(context, themeResId);
        activity=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_app_privacy_tips, null);
        setContentView(view);
        tvAppPrivacyNo = (TextView) findViewById(R.id.tvAppPrivacyNo);
        tvAppPrivacyOk = (TextView) findViewById(R.id.tvAppPrivacyOk);
        tvToPrivacyOne = (TextView) findViewById(R.id.tvToPrivacyOne);
        tvToPrivacyTwo = (TextView) findViewById(R.id.tvToPrivacyTwo);

        tvAppPrivacyNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shutdown runs in three steps: the host is finished, AppManager.exit(true) runs,
                // then System.exit(0) ends the process, so nothing after it runs.
                activity.finish();
                AppManager.getAppManager().exit(true);
                System.exit(0);
            }
        });
        tvAppPrivacyOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
            }
        });
        // Both link texts lead to the same activity, and the dialog is not dismissed, so it is
        // still there on return.
        tvToPrivacyOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPrivacyTips();
            }
        });
        tvToPrivacyTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPrivacyTips();
            }
        });
    }
    private void toPrivacyTips(){
        Intent intent=new Intent(activity, AppPrivacyTipsActivity.class);
        activity.startActivity(intent);
    }
    private void startMainActivity(){
        AppManager.setFirstLogin();
        RxActivityTool.skipActivityAndFinish(activity,MainActivity.class);
    }
}
