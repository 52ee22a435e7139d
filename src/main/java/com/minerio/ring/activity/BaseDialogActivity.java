/*
 * Turns any subclass's window into a centered dialog at 74% of the screen width; subclasses must
 * call super.onCreate to get this sizing.
 */
package com.minerio.ring.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 弹框样式的页面（清单里用 MyDiaLog 主题）：窗口居中，宽度为屏幕的 74%，与 FeedBackDialog 一致
 */
public class BaseDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Based on the current screen width in pixels; for example, 1080 px gives 799 px. The
        // height is left as the theme sets it.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.74);
        getWindow().setAttributes(lp);
    }
}
