package com.minerio.ring;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.media.MediaPlayer;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of starting and binding the app's services: Robolectric only records startService and delivers a
 * bound service only when the host has registered it, so the music service the app starts and binds at start is
 * created and started here before MyApplication starts.
 * <p>
 * Each test is a new process on a new device, but the test JVM keeps the app's static fields from the test before,
 * and the app's file folders (UserDir fixes their paths when it first loads): both are brought back here to what a
 * newly started process on a new device has. Preferences and the other app files are new for each test already.
 */
public class TestMyApplication extends MyApplication {
    /** The folder of the app's files, as UserDir fixed it in the first test. */
    private static File appFolder;

    @Override
    public void onCreate() {
        newProcess();
        if (appFolder != null) {
            deleteContents(appFolder);
        }
        MyMusicService music = Robolectric.buildService(MyMusicService.class).create().startCommand(0, 1).get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MyMusicService.class), music.onBind(null));
        super.onCreate();
        appFolder = new File(UserDir.appPath).getParentFile();
    }

    /** The app's static fields as a new process has them. */
    private static void newProcess() {
        // the threads, requests, connections and players of the process before end with it
        endThreads();
        com.loopj.android.http.AsyncHttpClient client = ReflectionHelpers.getStaticField(com.minerio.ring.util.HttpUtils.class, "client");
        client.cancelAllRequests(true);
        client.getHttpClient().getConnectionManager().closeIdleConnections(0, java.util.concurrent.TimeUnit.MILLISECONDS);
        release(MyMusicService.mediaPlayer);
        MyMusicService.mediaPlayer = new MediaPlayer();
        com.minerio.ring.activity5.util.MusicPlayer.handler.removeCallbacks(com.minerio.ring.activity5.util.MusicPlayer.run);
        release(com.minerio.ring.activity5.util.MusicPlayer.getMediaPlayer());
        com.minerio.ring.activity5.util.MusicPlayer.setMediaPlayer(null);
        com.minerio.ring.activity5.util.MusicPlayer.onPlayListenerList.clear();
        com.minerio.ring.diy.util.MusicPlayer.stop();
        com.minerio.ring.diy.util.MusicPlayer.endProgress = 0;
        com.minerio.ring.activity5.util.SimpleMusicPlayer.stopThread();
        release(com.minerio.ring.activity5.util.SimpleMusicPlayer.mediaPlayer);
        com.minerio.ring.activity5.util.SimpleMusicPlayer.mediaPlayer = null;
        set(com.minerio.ring.activity5.util.SimpleMusicPlayer.class, "musicPlayerListener", null);

        // the float players and the call overlay
        com.minerio.ring.activity5.view.MusicFloatWindow.musicFloatWindowList.clear();
        com.minerio.ring.activity5.view.MusicFloatWindow.isShow = false;
        com.minerio.ring.activity5.view.MusicFloatWindow.isPlay = false;
        com.minerio.ring.activity5.view.MusicFloatWindow.current_play_ring = null;
        com.minerio.ring.activity5.view.MusicFloatWindow.ringInfos = null;
        for (Class<?> c : new Class<?>[]{com.minerio.ring.activity5.view.MusicListFragment.class,
                com.minerio.ring.activity5.view.MyLikeArticleFragment.class, com.minerio.ring.activity5.view.MyLikeSongFragment.class}) {
            set(c, "musicFloatWindow", null);
        }
        set(com.minerio.ring.activity5.receiver.PhoneReceiver.class, "videoRingDialog", null);
        set(com.minerio.ring.activity5.receiver.PhoneReceiver.class, "is_show", false);
        set(com.minerio.ring.activity5.handle.VideoRingHandler.class, "is_showVideoRing", false);
        com.minerio.ring.activity5.handle.VideoRingHandler.currentShortVideoInfo = null;

        // the singletons: user, caches, helpers and the pages shared between screens
        for (Class<?> c : new Class<?>[]{AppManager.class, com.minerio.ring.util.UserManager.class,
                com.minerio.ring.util.ACache.class, com.minerio.ring.tool.User.class, com.minerio.ring.tool.ApiTools.class,
                com.minerio.ring.tool.URLManager.class, com.minerio.ring.tool.ImageLoaderUtil.class,
                com.minerio.ring.util.HttpUtils.class, com.minerio.ring.util.ShareUtil.class,
                com.teltator.audioedit.util.DecodeEngine.class, com.minerio.ring.activity5.dialog.VideoRingWindow.class,
                com.minerio.ring.fragment.MusicFragment.class, com.minerio.ring.fragment.MyMusicFragment.class,
                com.minerio.ring.fragment.ReadFragment.class, com.minerio.ring.fragment.VideoShortFragment.class,
                com.minerio.ring.fragment.MyLikeAlbumFragment.class, com.minerio.ring.fragment.MyLikeArticleFragment.class,
                com.minerio.ring.fragment.MyLikeCommentFragment.class, com.minerio.ring.fragment.MyLikeSongFragment.class,
                com.minerio.ring.fragment.MyLikeVideoFragment.class, com.minerio.ring.activity5.view.MyLikeAlbumFragment.class,
                com.minerio.ring.activity5.view.MyLikeArticleFragment.class, com.minerio.ring.activity5.view.MyLikeSongFragment.class,
                com.minerio.ring.activity5.view.DynamicMsgFragment.class, com.minerio.ring.activity5.view.SystemMsgFragment.class,
                com.minerio.ring.activity.UnsubscribeActivity.class}) {
            set(c, "instance", null);
        }
        set(com.app.videodiy.helper.CallHelper.class, "sInstance", null);
        set(com.minerio.ring.tool.User.class, "loginModel", null);
        set(com.minerio.ring.tool.User.class, "userInfoModel", null);
        set(com.minerio.ring.tool.ApiTools.class, "settingID", null);
        set(com.minerio.ring.util.ShareUtil.class, "context", null);
        set(com.minerio.ring.util.ShareUtil.class, "userId", null);
        set(com.minerio.ring.dialog.UnSubVipConfirmDialog.class, "loading", null);
        set(com.minerio.ring.dialog.UnSubVipConfirmDialog.class, "popupWindow", null);
        set(com.minerio.ring.dialog.UnSubVipDialog.class, "loading", null);
        ReflectionHelpers.<List<?>>getStaticField(com.app.videodiy.helper.VideoDiyHelper.class, "activityList").clear();
        com.vondear.rxtool.RxPhotoTool.cropImageUri = null;

        // the flags and the times of the last tap and the last VIP check
        set(com.minerio.ring.util.ClickUtils.class, "lastClickTime", 0L);
        set(com.minerio.ring.service.QueryVipService.class, "lastClickTime", 0L);
        AppManager.isUnsubscrile = false;
        com.minerio.ring.activity.MyLikeActivity.currentTag = null;
        com.minerio.ring.activity5.MyLikeActivity.currentTag = null;
        com.minerio.ring.activity5.handle.Constant.deviceToken = null;
        MyApplication.phoneOperateType = "-1";
        MyApplication.isPause = false;
        MyApplication.isFromPlayer = false;
        MyApplication.isComplete = false;
        MyApplication.playTime = 0;
        MyApplication.musicLength = 0;
        MyApplication.settingAgree = false;
        MyApplication.VIDEO_PATH = null;
    }

    /** Ends the threads that run the app's code (some poll forever), once each is asleep or waiting. */
    @SuppressWarnings("removal")
    private static void endThreads() {
        for (Map.Entry<Thread, StackTraceElement[]> running : Thread.getAllStackTraces().entrySet()) {
            Thread thread = running.getKey();
            if (thread != Thread.currentThread() && runsTheApp(running.getValue())) {
                for (int i = 0; i < 20 && thread.getState() == Thread.State.RUNNABLE; i++) {
                    Thread.onSpinWait();
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                thread.stop();
            }
        }
    }

    private static boolean runsTheApp(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            String c = frame.getClassName();
            if (c.startsWith("com.minerio.ring.") || c.startsWith("com.app.videodiy.") || c.startsWith("com.teltator.")) {
                return true;
            }
        }
        return false;
    }

    private static void set(Class<?> c, String field, Object value) {
        ReflectionHelpers.setStaticField(c, field, value);
    }

    private static void release(MediaPlayer player) {
        if (player != null) {
            player.release();
        }
    }

    /** Empties the folder of the app's files as on a new device (UserDir made its paths in the first test's folder). */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteContents(files[i]);
            files[i].delete();
        }
    }
}
