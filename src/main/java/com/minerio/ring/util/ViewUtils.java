/*
 * Holds a Context and returns the screen width in pixels, read through SystemUtil.getScreenWH with
 * that context.
 */
package com.minerio.ring.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ViewUtils {

    private final Context context;

    public ViewUtils(Context context) {
        this.context = context;
    }

    /**
     * 屏幕宽度（像素）
     */
    public int getWidth() {
        return SystemUtil.getScreenWH(context).widthPixels;
    }
}
