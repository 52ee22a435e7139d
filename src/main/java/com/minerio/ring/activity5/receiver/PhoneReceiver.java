/*
 * Reacts to phone-state broadcasts by driving the video ringtone window. Ringing shows it through
 * VideoRingHandler.showVideoRing, while idle or off-hook closes it. The call state comes from
 * TelephonyManager; the incoming number comes from the intent extra.
 */
package com.minerio.ring.activity5.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.minerio.ring.activity5.dialog.VideoRingDialog;
import com.minerio.ring.activity5.handle.VideoRingHandler;

public class PhoneReceiver extends BroadcastReceiver{
    String TAG = "PhoneReceiver";
    private static VideoRingDialog videoRingDialog;

    private static boolean is_show = false;
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
            if ("android.intent.action.PHONE_STATE".equals(action)) {
                TelephonyManager telephony = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                int callState = telephony.getCallState();
                //来电号码
                String phone = intent.getStringExtra("incoming_number");
                // A ringing event without a number is ignored, so the window only opens from a
                // broadcast that carries the number. Idle and off-hook events still pass with a
                // null number.
                if (phone==null && callState == TelephonyManager.CALL_STATE_RINGING){
                    return ;
                }
                switch (callState) {
                    // Both ending and answering a call close the window. closeVideoRing does
                    // nothing unless a show set its flag.
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.e("test", phone + "通话结束了");
                        //结束通话把来电显示关掉
                        VideoRingHandler.closeVideoRing(context);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.e("test", phone + "正在通话中");

                        VideoRingHandler.closeVideoRing(context);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.e("test", phone + "来电");
                        // Per-number settings take priority, and the default path is used
                        // otherwise.
                        VideoRingHandler.showVideoRing(context,phone);
                        break;
                    default:
                        break;
                }
            }
        }
}
