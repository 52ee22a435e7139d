/*
 * Runs as a 1x1 window in the top-left corner that acts on a phone call according to its "type"
 * extra. "autoAnswerPhone" accepts the call through CallHelper and then finishes; "endPhone" ends
 * it through PhoneUtils. A receiver registered in onCreate for
 * "com.minerio.ring.close_VideoRingActivity" finishes the activity, and onDestroy unregisters it.
 * Permission results for codes 1 and 123 retry ending or answering the call once the permission is
 * granted.
 */
package com.minerio.ring.activity5;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.VideoView;

import com.app.videodiy.helper.CallHelper;
import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;
import com.minerio.ring.activity5.dialog.VideoRingDialog;
import com.minerio.ring.activity5.dialog.VideoRingWindow;
import com.minerio.ring.activity5.util.PhoneUtils;

/**
 * 视频彩铃
 */
public class VideoRingActivity extends Activity {


    private VideoView v5_video_ring_vv;

    private Button v5_video_ring_call_off;
    private Button v5_video_ring_answer;


    private VideoRingWindow videoRingWindow;

    private MyBroadcastReceiver myBroadcastReceiver;

    private VideoRingDialog videoRingDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window  = getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        // A one-pixel window keeps the activity practically invisible while it handles the call.
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);

        // Registered before the type check, so that every path, including the early finish, leaves
        // a receiver for onDestroy to unregister.
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.minerio.ring.close_VideoRingActivity");
        registerReceiver(myBroadcastReceiver,intentFilter);



        String type = getIntent().getStringExtra("type");
        // Any other or missing type falls through with only the receiver registered.
        if("autoAnswerPhone".equals(type)){
            try {
                //直接接通电话
                CallHelper.getsInstance(this).acceptCall(this);

            }catch (Exception e){
                e.printStackTrace();
            }
            // Finishes whether or not acceptCall threw.
            finish();
            return;
        }else if("endPhone".equals(type)){
            PhoneUtils.endPhone((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
            return;
        }
    }

    /**
     * Builds the ringtone video UI: it inflates the layout, wires the buttons and listeners, and
     * then points the VideoView at a file in the ring cache folder.
     */
    private void init(){

        setContentView(R.layout.v5_video_ring_activity);

        v5_video_ring_vv = findViewById(R.id.v5_video_ring_vv);

        v5_video_ring_call_off = findViewById(R.id.v5_video_ring_call_off);
        v5_video_ring_answer  =findViewById(R.id.v5_video_ring_answer);

        setListener();

        v5_video_ring_vv.setVideoPath(UserDir.ringCachePath+"/超萌爱吃鬼.mp4");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    private void setListener(){
        // Starting on prepare and again on completion makes the video loop.
        v5_video_ring_vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                v5_video_ring_vv.start();
            }
        });

        v5_video_ring_vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                v5_video_ring_vv.start();
            }
        });


        v5_video_ring_call_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //挂断电话
                PhoneUtils.endPhone((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
            }
        });

        v5_video_ring_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Code 1: a granted permission ends the call; a denial does nothing.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    PhoneUtils.endPhone((TelephonyManager) getSystemService(TELEPHONY_SERVICE));

                }
                return;
            }
            // Code 123: a granted permission answers the call through PhoneUtils; a denial does
            // nothing.
            case 123:{

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    PhoneUtils.autoAnswerPhone(this, (TelephonyManager) getSystemService(TELEPHONY_SERVICE));

                }

            }
        }
    }


    /**
     * An inner, non-static receiver, so it can finish the enclosing activity; it also closes
     * videoRingWindow when one is set.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
           finish();
           if (videoRingWindow != null) {
               videoRingWindow.close();
           }

        }
    }



}
