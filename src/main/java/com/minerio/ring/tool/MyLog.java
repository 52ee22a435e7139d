/*
 * Thin wrapper that sends info-level messages to Android Log.
 */
package com.minerio.ring.tool;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
