/*
 * Shows a dialog asking whether to install an update that has already been downloaded. The version
 * text comes from the "update_version_name" entry in the settings preferences, and the message
 * shows a blank version if that entry is absent. The positive button opens the package installer
 * on the APK at the fixed update path. The negative button only dismisses the dialog.
 */
package com.minerio.ring.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.minerio.ring.tool.Constants;

import java.io.File;

/**
 * 更新文件下载完后，提示用户安装新版本
 */
public class CheckUpdateDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences sp = getActivity().getSharedPreferences(Constants.PREFERENCE_SETTING, Context.MODE_PRIVATE);
        String versionName = sp.getString("update_version_name", "");
        return new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本")
                .setMessage("新版本 " + versionName + " 已下载完成，是否立即安装？")
                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        install();
                    }
                })
                .setNegativeButton("以后再说", null)
                .create();
    }

    private void install() {
        // The file's existence is not checked before the installer is launched.
        File apk = new File(Constants.ringUpdatePath, Constants.ringUpdateName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), "com.minerio.ring.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
