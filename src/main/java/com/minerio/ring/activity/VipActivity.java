/*
 * Shows the ring-membership page with a tinted status bar. The back button finishes it, and the
 * open button shows an OrderRingDialog in the MyDiaLog style.
 */
package com.minerio.ring.activity;

import android.os.Bundle;
import android.view.View;

import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.util.StatusBarUtil;

/**
 * 彩铃会员页面
 */
public class VipActivity extends BasicsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar tint is applied before the content view is set.
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.activity_vip);
        findViewById(R.id.vip_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.vip_open_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OrderRingDialog(VipActivity.this, R.style.MyDiaLog).show();
            }
        });
    }
}
