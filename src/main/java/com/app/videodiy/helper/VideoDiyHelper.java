/*
 * Keeps a static registry of the video DIY screens so the whole flow can be closed at once.
 * Screens add themselves when created and remove themselves when destroyed, and finish empties the
 * list before closing them.
 */
package com.app.videodiy.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频DIY页面管理：每个DIY视频页面创建时登记、销毁时注销，保存或发布完成后一次关闭整条流程的页面
 */
public class VideoDiyHelper {

    /**
     * The contains check in addActivity keeps each activity in the list at most once.
     */
    private static List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有已登记的DIY视频页面
     */
    public static void finish() {
        // Iterates over a snapshot, so the registry is already empty while each finish call runs.
        // Later removeActivity calls from those screens then find nothing to remove.
        List<Activity> list = new ArrayList<>(activityList);
        activityList.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
