/*
 * Settings screen: it loads the activity_setting layout, looks up the title bar and each setting
 * row (cache, about, feedback, version, rating, service phone), sets the title text and registers
 * this activity as the click listener for all of them. onClick handles only the left title
 * control, which closes the screen. Clicks on every other registered view reach the default branch
 * and change nothing.
 */
package com.minerio.ring.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.base.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private LinearLayout llTitleLeft;
    private LinearLayout llTitleRight;

    private LinearLayout llClearCache;
    private TextView tvCache;
    private LinearLayout llAboutUs;
    private LinearLayout llFeedback;
    private LinearLayout llVersionUpGrate;
    private TextView tvVersion;
    private LinearLayout llEvaluate;
    private LinearLayout llServiceTelephone;
    private TextView tvServiceTelephone;

    /**
     * The layout must be set before init, because its findViewById lookups return null when no
     * content view is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    /**
     * Looks up each view by id and casts it to its widget type. Then it shows the back control,
     * sets the title string and attaches this activity as the listener for the title controls and
     * each row.
     */
    public void init() {
        Resources res = getResources();

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        llTitleLeft = (LinearLayout)findViewById(R.id.llTitleLeft);
        llTitleRight = (LinearLayout)findViewById(R.id.llTitleRight);

        llClearCache = (LinearLayout)findViewById(R.id.llClearCache);
        tvCache = (TextView)findViewById(R.id.tvCache);
        llAboutUs = (LinearLayout)findViewById(R.id.llAboutUs);
        llFeedback = (LinearLayout)findViewById(R.id.llFeedback);
        llVersionUpGrate = (LinearLayout)findViewById(R.id.llVersionUpGrate);
        tvVersion = (TextView)findViewById(R.id.tvVersion);
        llEvaluate = (LinearLayout)findViewById(R.id.llEvaluate);
        llServiceTelephone = (LinearLayout)findViewById(R.id.llServiceTelephone);
        tvServiceTelephone = (TextView)findViewById(R.id.tvServiceTelephone);

        llTitleLeft.setVisibility(View.VISIBLE);
        tvTitle.setText(res.getString(R.string.title_setting));

        llTitleLeft.setOnClickListener(this);
        llTitleRight.setOnClickListener(this);

        llClearCache.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llVersionUpGrate.setOnClickListener(this);
        llEvaluate.setOnClickListener(this);
        llServiceTelephone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the left title control finishes the activity and all other ids
        // fall through.
        switch (v.getId()) {
            case R.id.llTitleLeft:
                finish();
                break;
            default:
                break;
        }
    }
}
