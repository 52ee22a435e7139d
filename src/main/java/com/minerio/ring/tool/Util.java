/*
 * Shows a short Toast with the given message through the given context.
 */
package com.minerio.ring.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class Util {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
