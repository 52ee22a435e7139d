package com.minerio.ring;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.minerio.ring.service.MyMusicService;

import org.robolectric.Robolectric;

/**
 * The host's part of starting and binding the app's services: Robolectric only records startService and delivers a
 * bound service only when the host has registered it, so the music service the app starts and binds at start is
 * created and started here before MyApplication starts.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        MyMusicService music = Robolectric.buildService(MyMusicService.class).create().startCommand(0, 1).get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MyMusicService.class), music.onBind(null));
        super.onCreate();
    }
}
