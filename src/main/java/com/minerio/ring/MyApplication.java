/*
 * Process-wide setup and shared state. onCreate stores the application context and hooks each
 * activity's creation and destruction into AppManager's activity list. It then opens the login
 * preferences into Constant, configures the file downloader, starts and binds the music service so
 * AppManager holds it, and sets up push. The public static fields carry state between screens of
 * the older pages.
 */
package com.minerio.ring;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.activity5.handle.Constant;
import com.minerio.ring.activity5.handle.PushHandler;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so getContext returns null if called before then.
     */
    private static Context context;

    /**
     * 当前用户手机号的运营商："-1" 未知，其余见 PhoneUtil.execute
     */
    public static String phoneOperateType = "-1";
    /**
     * 旧版页面迷你播放器的共享状态
     */
    public static boolean isPause;
    public static boolean isFromPlayer;
    public static boolean isComplete;
    public static int playTime;
    public static int musicLength;
    /**
     * 是否同意去系统设置里打开修改设置权限
     */
    public static boolean settingAgree;
    /**
     * 视频播放页当前视频的本地路径
     */
    public static String VIDEO_PATH;

    /**
     * Hands the service to AppManager when the bind completes and clears it when the connection is
     * lost, so other code can read the service from AppManager.
     */
    private final ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The type check keeps a binder of any other class from reaching the cast.
            if (service instanceof MyMusicService.MyBinder) {
                AppManager.getAppManager().setMusicService(((MyMusicService.MyBinder) service).getService());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppManager.getAppManager().setMusicService(null);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Registered before any activity exists, so AppManager's activity list covers every screen
        // of the process from the first one.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getAppManager().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getAppManager().removeActivity(activity);
            }
        });
        // 登录信息（Constant.saveLoginInfo 写入）
        Constant.sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
        // A single editor is shared for all writes to the login preferences.
        Constant.editor = Constant.sp.edit();
        // Configured here so the downloader is ready before any screen can start a download.
        initDownloader(this);
        // 旧版页面共用的播放服务
        Intent musicIntent = new Intent(this, MyMusicService.class);
        try {
            startService(musicIntent);
        } catch (IllegalStateException e) {
            // Android 8+ 不许进程在后台时（如被来电广播唤起）启动服务；绑定仍可用
            e.printStackTrace();
        }
        // Binding still works when startService threw. BIND_AUTO_CREATE creates the service if it
        // is not running, so AppManager still receives it through musicConnection.
        bindService(musicIntent, musicConnection, BIND_AUTO_CREATE);
        new PushHandler().initUpush(this);
    }

    /**
     * 请求签名用的时间戳（毫秒）
     */
    public static long getTime() {
        // Wall-clock milliseconds, so changing the device clock changes the value.
        return System.currentTimeMillis();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 初始化下载器，默认下载到铃声缓存目录
     */
    public static void initDownloader(Context context) {
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);
        // UserDir.ringCachePath must already hold a usable directory, because the downloader saves
        // there by default.
        builder.configFileDownloadDir(UserDir.ringCachePath);
        FileDownloader.init(builder.build());
    }
}
