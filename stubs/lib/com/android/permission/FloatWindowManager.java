// Stand-in for a class of the FloatWindowManager overlay-permission helper, which no registry serves; written for this app.
package com.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for the FloatWindowManager overlay-permission helper (not on a registry): checks the
 * "draw over other apps" permission through Settings.canDrawOverlays and, when it is missing, asks
 * through the registered confirm dialog (used once; a plain dialog when none is registered) and on
 * confirmation opens the system's overlay settings page for this app.
 */
public class FloatWindowManager {

    public interface OnConfirmResult {
        void confirmResult(boolean confirm);
    }

    public interface ConfirmDialog {
        void show(OnConfirmResult onConfirmResult);
    }

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    private ConfirmDialog confirmDialog;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void setConfirmDialog(ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** true when the permission is there; otherwise asks for it and returns false. */
    public boolean applyOrShowFloatWindow(final Context context) {
        if (checkPermission(context)) {
            return true;
        }
        OnConfirmResult result = new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        };
        ConfirmDialog dialog = confirmDialog;
        confirmDialog = null;
        if (dialog != null) {
            dialog.show(result);
        } else {
            showDefaultDialog(context, result);
        }
        return false;
    }

    private void showDefaultDialog(Context context, final OnConfirmResult result) {
        if (!(context instanceof Activity)) {
            result.confirmResult(true);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("您的手机没有授予悬浮窗权限，请开启后再试")
                .setPositiveButton("现在去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirmResult(true);
                    }
                })
                .setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirmResult(false);
                    }
                })
                .show();
    }
}
