/*
 * Splash screen: after a delay it asks PermissionManager whether runtime permissions are needed.
 * If they are, it requests external-storage write and read access; if not, it initializes at once.
 * Initialization creates the app and ring-cache folders, starts the downloader and stores the
 * app's version code and name in the shared preferences file. It then opens the welcome guide on
 * first run, or the main screen otherwise, and always finishes itself. onDestroy drops the pending
 * delayed task so it cannot run after the activity is gone.
 */
package com.minerio.ring.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.base.BaseActivity;
import com.minerio.ring.tool.BasicTool;
import com.minerio.ring.tool.Constants;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.tool.PermissionManager;
import com.minerio.ring.tool.Util;

public class StartActivity extends BaseActivity {

    /**
     * Both storage permissions are requested together under one request code, and all must be
     * granted for startup to continue.
     */
    private String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Delay in milliseconds before the permission step runs.
     */
    private long delayTime = 1000;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        init();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, including the delayed
        // permissionsRequest.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                permissionsRequest();
            }
        }, delayTime);
    }

    /**
     * requestPermissions exists only from API 23, which the annotation declares; it is reached
     * only when PermissionManager reports that a request is needed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void permissionsRequest() {
        if (PermissionManager.isNeedRequestPermission()) {
            requestPermissions(permissions, PermissionManager.WRITE_AND_READ_EXTERNAL_STORAGE_CODE);
        } else {
            doInit();
            startActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionManager.WRITE_AND_READ_EXTERNAL_STORAGE_CODE) {
            // A single denial, or an empty result, shows a toast and closes the app before any
            // screen opens. doInit runs once when every entry is granted.
            for (int i = 0; i < grantResults.length; i ++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Util.showToast(getContext(), "权限不足，程序无法运行！");
                    finish();
                    return;
                }
            }
            if (grantResults.length == 0) {
                Util.showToast(getContext(), "权限不足，程序无法运行！");
                finish();
                return;
            }
            doInit();
            startActivity();
            return;
        }
    }

    /**
     * Reads is_first from the same preferences file that WelcomeGuideActivity sets to false. A
     * missing key defaults to true, so a new install sees the guide. Either way this activity
     * finishes, so back does not return to the splash.
     */
    private void startActivity() {
        SharedPreferences sp = getSharedPreferences("com.minerio.ring.setting", MODE_PRIVATE);
        boolean is_first = sp.getBoolean("is_first", true);
        if (is_first) {
            startActivity(new Intent(getContext(), WelcomeGuideActivity.class));
            finish();
        } else {
            startActivity(new Intent(getContext(), MainActivity.class));
            finish();
        }
    }

    private void doInit() {
        createFileAndInitDownloader();
        initSharePreference();
    }

    /**
     * The cache folder is created only if the app folder exists after the attempt to create it.
     * The downloader is initialized with the application context whether or not the folders exist.
     */
    private void createFileAndInitDownloader() {
        FileUtil.createFile(Constants.appPath);
        if (FileUtil.isExist(Constants.appPath)) {
            FileUtil.createFile(Constants.ringCachePath);
        }
        MyApplication.initDownloader(getApplicationContext());
    }

    /**
     * Stores the current version code and name with commit, which writes synchronously. Any
     * exception is caught, so a failure here does not stop startup.
     */
    private void initSharePreference() {
        try {
            SharedPreferences sp = getContext().getSharedPreferences("com.minerio.ring.setting", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("local_version_code", BasicTool.GetVersionCode(getContext()));
            editor.putString("local_version_name", BasicTool.GetVersionName(getContext()));
            editor.commit();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
