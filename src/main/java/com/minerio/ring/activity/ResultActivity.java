/*
 * Shows the order-success screen and closes it, returning no result, when the confirm button is
 * tapped.
 */
package com.minerio.ring.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.minerio.ring.R;

/**
 * 订购成功页，确定后关闭
 */
public class ResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        findViewById(R.id.result_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this screen ends; the activity beneath it shows again.
                finish();
            }
        });
    }
}
