/*
 * Answers the ringing call. It picks the mechanism by platform level, and the shared instance
 * holds no state, so each call reads the system services it needs from the context passed to
 * acceptCall.
 */
package com.app.videodiy.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

/**
 * 接听来电
 */
public class CallHelper {
    /**
     * Set once by getsInstance while holding the lock on the class.
     */
    private static CallHelper sInstance;

    private CallHelper() {
    }

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each constructing one.
     */
    public static CallHelper getsInstance(Context context) {
        if (sInstance == null) {
            synchronized (CallHelper.class) {
                if (sInstance == null) {
                    sInstance = new CallHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 接听当前响铃的电话：8.0 起用 TelecomManager（需 ANSWER_PHONE_CALLS），
     * 之前的版本模拟一次耳机按键（按下、抬起）
     */
    public void acceptCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            tm.acceptRingingCall();
        } else {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sending down and then up makes a complete press, because a lone ACTION_DOWN would
            // leave the key looking held.
            am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        }
    }
}
