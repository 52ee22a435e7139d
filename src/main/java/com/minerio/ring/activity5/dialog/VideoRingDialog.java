/*
 * Shows a themed dialog that loops a ringtone video from the user's ring cache and offers hang-up
 * and answer buttons. onCreate inflates the layout, and init then finds the views and attaches the
 * listeners before setting the video path, so playback begins from the prepared callback. The
 * hang-up button only asks for the call permission, and only when the dialog was built from an
 * Activity.
 */
package com.minerio.ring.activity5.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.VideoView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;

public class VideoRingDialog extends Dialog {
    private Context context;
    private VideoView v5_video_ring_vv;
    private Button v5_video_ring_call_off;
    private Button v5_video_ring_answer;

    /**
     * Uses the MyDiaLog theme and marks the window as a system alert so it can appear over other
     * apps, which on Android needs the draw-over-other-apps permission; the two-argument
     * constructor leaves the window type as the theme sets it.
     */
    public VideoRingDialog(Context context) {
        this(context, R.style.MyDiaLog);
        //设置dialog为全局对话框
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    public VideoRingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.v5_video_ring_activity, null));
        init();
    }

    private void init() {
        v5_video_ring_vv=findViewById(R.id.v5_video_ring_vv);
        v5_video_ring_call_off=findViewById(R.id.v5_video_ring_call_off);
        v5_video_ring_answer=findViewById(R.id.v5_video_ring_answer);
        // Listeners go on before setVideoPath so the prepared callback is already in place when
        // loading finishes and starts playback.
        setListener();
        v5_video_ring_vv.setVideoPath(UserDir.ringCachePath+"/超萌爱吃鬼.mp4");

    }

    private void setListener() {
        v5_video_ring_vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //准备完成 播放
                v5_video_ring_vv.start();
            }
        });
        // Restarting on completion makes the video loop until the dialog goes away.
        v5_video_ring_vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                v5_video_ring_vv.start();
            }
        });
        v5_video_ring_call_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请拨打电话权限
                if (context instanceof Activity) {
                    // The host Activity's onRequestPermissionsResult receives request code 1 for
                    // this request; with a non-Activity context the click does nothing.
                    ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.CALL_PHONE},1);
                }
            }
        });
        v5_video_ring_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
