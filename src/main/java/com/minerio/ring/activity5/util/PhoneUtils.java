/*
 * Ends or answers the current call from app code. endPhone goes through the platform
 * TelecomManager on Android 9 and later. autoAnswerPhone first makes sure the answer permission is
 * held, then hands off to CallHelper.
 */
package com.minerio.ring.activity5.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.app.videodiy.helper.CallHelper;
import com.minerio.ring.MyApplication;

/**
 * 挂断、接听来电
 */
public class PhoneUtils {

    /**
     * 挂断当前通话。平台只通过 TelecomManager 公开挂断（需 ANSWER_PHONE_CALLS），
     * telephonyManager 不提供挂断，这里不用它；低于 9.0 或没有权限时什么也不做。
     */
    public static void endPhone(TelephonyManager telephonyManager) {
        TelecomManager tm = (TelecomManager) MyApplication.getContext().getSystemService(Context.TELECOM_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // A missing permission throws SecurityException, which is only logged and not passed
            // on.
            tm.endCall();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动接听。8.0 起需要 ANSWER_PHONE_CALLS：没有时先申请（请求码 123，
     * VideoRingActivity 授权后再调用本方法）
     */
    public static void autoAnswerPhone(Activity activity, TelephonyManager telephonyManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
            // The permission dialog is asynchronous, so this call returns without answering.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 123);
            return;
        }
        // Reached below Android 8, or once the permission is already granted.
        CallHelper.getsInstance(activity).acceptCall(activity);
    }
}
