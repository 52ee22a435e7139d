/*
 * Starts the recording screen for a result, so the caller gets it back under request code 1.
 */
package com.app.videodiy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.videodiy.activity.CameraActivity2;

public class IntentUtil {

    /**
     * 打开录像页面（requestCode 1），录好的视频合成到 UserDir.RECORD_DATA_DIRECTORY + "cache.mp4"；
     * context 须是 Activity，结果回到它的 onActivityResult
     */
    public static void gotoVideo(Context context) {
        // The cast throws ClassCastException when given an application or service context instead
        // of an activity.
        Intent intent = new Intent(context, CameraActivity2.class);
        ((Activity) context).startActivityForResult(intent, 1);
    }
}
