package com.minerio.ring;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.media.MediaPlayer;

import com.minerio.ring.activity5.util.MusicPlayer;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;

import org.robolectric.Robolectric;

/**
 * The host's part of starting and binding the app's services: Robolectric only records startService and delivers a
 * bound service only when the host has registered it, so the music service the app starts and binds at start is
 * created and started here before MyApplication starts.
 * <p>
 * Each test is a new process, but Robolectric keeps the app's static fields from the test before: the players and
 * float windows a real new process would not have are let go here first.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        if (MyMusicService.mediaPlayer != null) {
            MyMusicService.mediaPlayer.release();
            MyMusicService.mediaPlayer = new MediaPlayer();
        }
        MusicPlayer.stop();
        MusicPlayer.onPlayListenerList.clear();
        MusicFloatWindow.musicFloatWindowList.clear();
        MusicFloatWindow.isShow = false;
        MusicFloatWindow.isPlay = false;
        MusicFloatWindow.current_play_ring = null;
        MyMusicService music = Robolectric.buildService(MyMusicService.class).create().startCommand(0, 1).get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MyMusicService.class), music.onBind(null));
        super.onCreate();
        AppManager.getAppManager().setPlayerShow(false);
    }
}
