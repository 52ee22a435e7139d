/*
 * Holds request codes for storage permission requests and answers two questions: whether runtime
 * requests apply on this API level, and whether a given permission is granted.
 */
package com.minerio.ring.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 统一管理动态权限处理
 */
public class PermissionManager {
    /**
     * 权限申请码
     */
    public static final int WRITE_AND_READ_EXTERNAL_STORAGE_CODE = 3000;
    public static final int WRITE_EXTERNAL_STORAGE_CODE = 3001;
    public static final int READ_EXTERNAL_STORAGE_CODE = 3002;
    
    /**
     * Android 6.0以下默认授予权限，不需要进行权限申请
     * @return 是否需要申请权限
     */
    public static boolean isNeedRequestPermission(){
        // Runtime permissions exist from API 23 (M); below that, permissions are granted at
        // install and this returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Compares against PERMISSION_GRANTED, so a denied permission returns false.
     */
    public static boolean isPermissionGranted(Context context, String permission){
        return ContextCompat.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }
}
