/*
 * Reads this app's own version code and name from the package manager, falling back to 0 or an
 * empty string if the lookup throws, and returns the default display's metrics.
 */
package com.minerio.ring.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class SystemUtil {

    public static int  getVersionCode(Context context){
        try {
            PackageInfo info =  context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both version values are logged on every call, whichever one is returned.
            Log.e("TAG","版本号" + info.versionCode);
            Log.e("TAG","版本名" + info.versionName);
            return info.versionCode;
        }  catch (Exception e) {
            // Any exception, not only a missing package, yields 0, so callers cannot tell a
            // failure from a real code of 0.
            return 0;
        }
    }

    public static String getVersionName(Context context){
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Log.e("TAG","版本号" + info.versionCode);
            Log.e("TAG","版本名" + info.versionName);
            return info.versionName;
        }  catch (Exception e) {
            // An empty string is returned on any failure, in place of null.
            return "";
        }
    }
    public static DisplayMetrics getScreenWH(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills a new DisplayMetrics on each call, so the result reflects the display at the time
        // of the call.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }
}
