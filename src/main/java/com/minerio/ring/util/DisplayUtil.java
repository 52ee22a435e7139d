/*
 * Converts dp to pixels with rounding: 10dp at density 2.75 gives 28px.
 */
package com.minerio.ring.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
