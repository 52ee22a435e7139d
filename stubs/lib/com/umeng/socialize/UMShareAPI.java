// Stand-in for a class of the Umeng share SDK, which no registry serves; written for this app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Umeng share's UMShareAPI (the SDK is not on a registry; no sign-in service is
 * reached): getPlatformInfo answers, on the main thread, with a profile made on this machine for
 * the chosen platform: a uid kept in this app's preferences, a fixed name and gender, no icon.
 */
public class UMShareAPI {

    /** The action code Umeng reports for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences sp = context.getSharedPreferences("umeng_share_stand_in", Context.MODE_PRIVATE);
        String uid = sp.getString(platform.name(), null);
        if (uid == null) {
            uid = platform.name().toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(platform.name(), uid).apply();
        }
        final Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        profile.put("name", "本机用户");
        profile.put("iconurl", "");
        profile.put("gender", "男");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, profile);
            }
        });
    }

    /** Nothing comes back from another app, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
