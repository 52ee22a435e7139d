// Stand-in for a class of the aliyun svideo SDK, which no registry serves; written for this app.
package com.aliyun.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for aliyun svideo's ToastUtil (the SDK is not on a registry): a short toast.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
