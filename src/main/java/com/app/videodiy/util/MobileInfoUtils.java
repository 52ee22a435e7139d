/*
 * Sends the user to the device vendor's auto-start settings screen, chosen by matching the
 * reported manufacturer against a fixed list. The app's own details settings page is the fallback
 * when no manufacturer matches or the vendor screen cannot be launched.
 */
package com.app.videodiy.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class MobileInfoUtils {

    /**
     * 打开本机厂商的自启动管理页面，找不到时打开本应用的详情设置页
     */
    public static void jumpStartInterface(Context context) {
        // NEW_TASK lets this be called from a non-activity context. The fallback intent sets the
        // flag again because it is a separate Intent.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName componentName = null;
        // Lower-casing first lets the contains tests match whatever capitalisation the device
        // reports, and the first matching branch wins.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (manufacturer.contains("oppo")) {
            componentName = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (manufacturer.contains("vivo")) {
            componentName = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
        } else if (manufacturer.contains("meizu")) {
            componentName = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
        } else if (manufacturer.contains("samsung")) {
            componentName = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
        } else if (manufacturer.contains("letv")) {
            componentName = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
        }
        if (componentName != null) {
            intent.setComponent(componentName);
            // A vendor screen may be absent or not exported on a given firmware. startActivity
            // then throws, and the code falls through to the details page instead of failing.
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when no manufacturer matched or the vendor launch threw. This launch is not
        // wrapped, so any exception here reaches the caller.
        Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        detail.setData(Uri.fromParts("package", context.getPackageName(), null));
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detail);
    }
}
