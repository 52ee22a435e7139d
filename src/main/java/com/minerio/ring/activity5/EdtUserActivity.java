/*
 * Shows the signed-in user's avatar, display name and phone number, and opens the editors for
 * each. onCreate registers a receiver for name and icon change broadcasts, wires the row clicks,
 * then calls setData to fill the views from the UserInfo taken from AppManager when the activity
 * object was built. Name editing and phone binding depend on whether that UserInfo has a non-empty
 * phone: without one, tapping either row opens the bind-phone dialog. The receiver updates the
 * views in place when a change is broadcast, and onDestroy unregisters it to match the
 * registration in onCreate.
 */
package com.minerio.ring.activity5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.ChangeNameDialog;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public class EdtUserActivity extends BasicsActivity {

    private LinearLayout edt_user_close;
    private CircleImageView edt_user_icon;
    private TextView edt_user_name;
    private TextView edt_user_phone;
    private ImageView edt_user_phone_img;
    private RelativeLayout edt_user_name_rl;
    private RelativeLayout edt_user_phone_rl;
    private LinearLayout edt_user_icon_ll;

    /**
     * Read once when the activity object is built; every later check and every setData call reads
     * this same object rather than fetching it again.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private ChangeUserReciver changeUserReciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.edt_user_layout);

        // Broadcasts arrive on the main thread, so onReceive cannot run until onCreate has found
        // the views below.
        changeUserReciver = new ChangeUserReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.minerio.ring.CHANGE_NAME");
        filter.addAction("com.minerio.ring.CHANGE_ICON");
        registerReceiver(changeUserReciver, filter);

        edt_user_close = (LinearLayout) findViewById(R.id.edt_user_close);
        edt_user_icon = (CircleImageView) findViewById(R.id.edt_user_icon);
        edt_user_name = (TextView) findViewById(R.id.edt_user_name);
        edt_user_phone = (TextView) findViewById(R.id.edt_user_phone);
        edt_user_phone_img = (ImageView) findViewById(R.id.edt_user_phone_img);
        edt_user_name_rl = (RelativeLayout) findViewById(R.id.edt_user_name_rl);
        edt_user_phone_rl = (RelativeLayout) findViewById(R.id.edt_user_phone_rl);
        edt_user_icon_ll = (LinearLayout) findViewById(R.id.edt_user_icon_ll);

        edt_user_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Started without asking for a result; a new icon reaches this screen only through the
        // CHANGE_ICON broadcast.
        edt_user_icon_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EdtUserActivity.this, "80024");
                startActivity(new Intent(EdtUserActivity.this, SelectImageActivity.class));
            }
        });

        edt_user_name_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renaming requires a bound phone: a null or empty phone opens BindPhoneDialog
                // instead of ChangeNameDialog.
                if (userInfo.getUserPhone() != null && userInfo.getUserPhone().length() != 0) {
                    MobclickAgent.onEvent(EdtUserActivity.this, "80023");
                    new ChangeNameDialog(EdtUserActivity.this, R.style.MyDiaLog).show();
                } else {
                    new BindPhoneDialog(EdtUserActivity.this, R.style.MyDiaLog).show();
                }
            }
        });

        edt_user_phone_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a phone is bound this row does nothing, so the number cannot be changed
                // from here.
                if (userInfo.getUserPhone() == null || userInfo.getUserPhone().length() == 0) {
                    new BindPhoneDialog(EdtUserActivity.this, R.style.MyDiaLog).show();
                }
            }
        });

        setData();

    }

    /**
     * Also called by the receiver when a name broadcast carries a phone change.
     */
    private void setData() {
        // A non-empty icon URL wins; only without one does the placeholder depend on the phone,
        // e.g. no URL and phone "" gives the unbound image.
        if (userInfo.getIconUrl()!=null && userInfo.getIconUrl().length()!=0){
            Glide.with(this).load(userInfo.getIconUrl()).asBitmap().into(edt_user_icon);
        }else {
            if (userInfo.getUserPhone() != null && userInfo.getUserPhone().length() != 0) {
                // 已经绑定
                edt_user_icon.setImageResource(R.mipmap.login_logo_img);

            } else {
                // 未绑定
                edt_user_icon.setImageResource(R.mipmap.unlogin_logo_img);
            }
        }

        // Only null falls back to the user name; an empty nickname is shown as an empty label.
        if (userInfo.getNickName()!=null){
            edt_user_name.setText(userInfo.getNickName());
        }else {
            edt_user_name.setText(userInfo.getUserName());
        }

        // The arrow image shows only when no phone is bound, next to the bind-phone prompt.
        if (userInfo.getUserPhone() != null && userInfo.getUserPhone().length() != 0) {
            edt_user_phone.setText(userInfo.getUserPhone());
            edt_user_phone_img.setVisibility(View.GONE);

        } else {
            edt_user_phone.setText("绑定手机号");
            edt_user_phone_img.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeUserReciver);
    }

    private class ChangeUserReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A name change sets only the label; setData runs only if the broadcast also carries a
            // changePhone extra, and it rereads userInfo rather than using that extra's value.
            if ("com.minerio.ring.CHANGE_NAME".equals(action)){
                String changeName = intent.getStringExtra("changeName");
                edt_user_name.setText(changeName);
                if (intent.getStringExtra("changePhone") != null) {
                    setData();
                }
            }else if ("com.minerio.ring.CHANGE_ICON".equals(action)){
                String userIcon = intent.getStringExtra("user_icon");

                // The URL comes straight from the user_icon extra and is not written into userInfo
                // here.
                Glide.with(context).load(userIcon).asBitmap().into(edt_user_icon);
            }
        }

    }


}
