/*
 * Sets the status bar color or makes the bar see-through by changing window flags.
 * setStatusBarColor picks translucent mode for fully transparent colors and otherwise delegates to
 * setColor.
 */
package com.minerio.ring.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：只改窗口标志和颜色，不取 DecorView，所以调用之后仍可 requestWindowFeature。
 */
public class StatusBarUtil {

    /**
     * 状态栏设为 colorRes 的颜色，内容在状态栏下方
     */
    public static void setColor(Activity activity, int colorRes) {
        // setStatusBarColor exists from Lollipop on, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Translucent status must be cleared, otherwise the window ignores the status bar
            // color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * 透明色时为沉浸式：内容延伸到状态栏下面（页面自己用 getStatusBarHeight 留出高度）；
     * 其他颜色同 setColor
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // colorRes is a color resource id; only alpha exactly 0 counts as transparent, so a
        // half-transparent color takes the setColor path.
        if (Color.alpha(ContextCompat.getColor(activity, colorRes)) == 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            setColor(activity, colorRes);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status_bar_height dimen, and gives 0 when the platform has none.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
