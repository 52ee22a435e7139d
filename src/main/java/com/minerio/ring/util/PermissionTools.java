package com.minerio.ring.util;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.vondear.rxtool.RxDeviceTool;

/**
 *
 * description: 申请权限工具类
 */

public class PermissionTools {

    /**
     * 申请单个权限
     *
     * @param permission  权限 Manifest.permission.xxx
     * @param requestCode 请求码
     */
    public static void requestPermission(Activity context, String permission, int requestCode) {
        ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
    }

    /**
     * 申请多个权限
     *
     * @param permissions   权限数组Manifest.permission.xxx
     * @param requestCode   请求码
     */
    public static void requestPermissions(Activity context,
                                          String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(context, permissions, requestCode);
    }

  /*
  以上方法直接在Activity中使用即可
  */

    /**
     * 判断权限集合
     *
     * @param permissions 要检查的权限
     * @return 全部已授权时为 true
     */
    public static boolean checkPermissions(Activity context,
                                           String... permissions) {
        for (String permission : permissions) {
            if (!RxDeviceTool.checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
