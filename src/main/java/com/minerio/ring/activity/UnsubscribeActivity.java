/*
 * Shows the cancel-membership screen. The back button finishes it, and the cancel button opens
 * UnsubscribeFirstDialog on this activity. The static instance field points at the live screen
 * from onCreate until onDestroy.
 */
package com.minerio.ring.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.minerio.ring.R;
import com.minerio.ring.dialog.UnsubscribeFirstDialog;

/**
 * 退订会员页：挽留说明，点“退订会员”弹出 UnsubscribeFirstDialog。
 * 退订相关弹框通过 instance 回到本页（runOnUiThread、finish）。
 */
public class UnsubscribeActivity extends Activity {
    public static UnsubscribeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built, so the field points here for the whole life of the
        // screen.
        instance = this;
        setContentView(R.layout.activity_unsubscribe);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.unsubscribe_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UnsubscribeFirstDialog(UnsubscribeActivity.this).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A newer screen may already have replaced instance; clearing only our own reference keeps
        // that newer one reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
