/*
 * Shows a small always-on-top window with a rotating cover, the ring name, a circular progress
 * bar, and play/pause and close buttons, mirroring the MediaPlayer held in MyMusicService.
 * onCreate builds and attaches the window, and onStartCommand re-attaches it if it was closed,
 * fetches the music service from AppManager and loads the cover with Glide. A background thread
 * sends message 1 to myHandler every 100 ms, and the handler, on the main thread, reads the static
 * MyMusicService.mediaPlayer and updates progress, icon, rotation and name. The controls are
 * hidden by a self-reposting runnable or by HideReceiver, and shown again when the cover is
 * tapped.
 */
package com.minerio.ring.service;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;

public class FloatPlayerService extends Service {
    /**
     * Built once in createFloatView and reused for every addView, so the window reappears at the
     * same place and size.
     */
    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    LinearLayout mFloatView;
    /**
     * True while mFloatView is attached; WindowManager throws when a view is added twice or a
     * detached view is removed, so every addView and removeView is guarded or paired by this flag.
     */
    boolean isShow;
    /**
     * Static so the static HideReceiver, which holds no service reference, can reach the views of
     * the running instance; they stay null until createFloatView runs.
     */
    static ImageView playerClose;
    static ImageView playerState;
    static TextView playerName;
    CircleProgressView playerProgress;
    FrameLayout musicFrame;
    FrameLayout musicAnim;
    CircleImageView playerImg;
    ObjectAnimator objectAnimator;
    MediaPlayer mediaPlayer;
    /**
     * Whether the handler has already started or resumed the rotation, so start() is called once
     * per playback instead of on every 100 ms tick.
     */
    private static int START = 1;
    private static int STOP = -1;
    private int state = STOP;
    /**
     * Volatile because onDestroy writes it on the main thread while the polling thread reads it;
     * clearing it ends the loop within one 100 ms sleep.
     */
    private volatile boolean polling = true;

    MyMusicService myMusicService;

    @Override
    public void onCreate() {
        super.onCreate();
        createFloatView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // createFloatView already attached the view in onCreate, so this only re-attaches it after
        // the close button removed it.
        if (!isShow) {
            mWindowManager.addView(mFloatView, wmParams);
            isShow = true;
        }
        if (myMusicService == null) {
            myMusicService = AppManager.getAppManager().getMusicService();
        }
        if (mediaPlayer == null) {
            mediaPlayer = myMusicService.getMediaPlayer();
        }
        RingInfo model = myMusicService.getRingInfo();
        // Without a cover URL the drawable is cleared, so a previous ring's cover does not stay on
        // screen.
        if (model != null && model.getMvIconUrl() != null) {
            Glide.with(FloatPlayerService.this).load(model.getMvIconUrl()).asBitmap().into(playerImg);
        } else {
            playerImg.setImageDrawable(null);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void initObjectAnim() {
        // One full turn every 3000 ms at constant speed (120 degrees per second), restarting from
        // 0 forever until paused or ended by the handler.
        objectAnimator = ObjectAnimator.ofFloat(musicAnim, "rotation", 0f, 360f);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for windows over other apps;
        // older versions use TYPE_SYSTEM_ALERT. Both need the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and input focus stay with the app underneath while touches inside
        // the window still reach it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With right-bottom gravity, x and y are offsets from those edges: the window sits flush
        // right, 50 px above the bottom.
        wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        wmParams.x = 0;
        wmParams.y = 50;
        Log.e("float", " done ");
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatView = (LinearLayout) LayoutInflater.from(getApplication())
                .inflate(R.layout.layout_music_player_view, null);
        mWindowManager.addView(mFloatView, wmParams);
        isShow = true;
        playerName = (TextView) mFloatView.findViewById(R.id.player_name);
        playerClose = (ImageView) mFloatView.findViewById(R.id.player_close);
        playerState = (ImageView) mFloatView.findViewById(R.id.player_state);
        playerProgress = (CircleProgressView) mFloatView.findViewById(R.id.player_progress);
        playerImg = (CircleImageView) mFloatView.findViewById(R.id.player_img);
        musicAnim = (FrameLayout) mFloatView.findViewById(R.id.music_anim);
        musicFrame = (FrameLayout) mFloatView.findViewById(R.id.player_showing);
        initObjectAnim();
        playerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a player is known does nothing.
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (myMusicService.musicStateListener != null) {
                        myMusicService.musicStateListener.OnPause(true);
                    }
                } else {
                    // Resuming goes through start(): when the ring's path equals the service's
                    // currentPath it just toggles playback, and otherwise the ring is loaded
                    // again.
                    myMusicService.start(myMusicService.getRingInfo());
                }
            }
        });
        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerClose.setVisibility(View.VISIBLE);
                playerName.setVisibility(View.VISIBLE);
                playerState.setVisibility(View.VISIBLE);
            }
        });
        // Returning false lets the click listener on the same frame still fire. DOWN cancels a
        // pending hide and UP schedules it 3 s later, so the controls stay visible while the
        // finger is down.
        musicFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("touch", " done");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(runnable);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.postDelayed(runnable, 3000);
                }
                return false;
            }
        });
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isShow makes the next onStartCommand re-attach the view and keeps
                // onDestroy from removing it a second time; polling goes on while hidden.
                isShow = false;
                mWindowManager.removeView(mFloatView);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (myMusicService.musicStateListener != null) {
                        myMusicService.musicStateListener.OnPause(true);
                    }
                }
            }
        });
        // Polls the playback state every 100 ms to refresh the floating view
        new Thread() {
            @Override
            public void run() {
                // The thread only posts messages; every view change happens in myHandler on the
                // main thread.
                while (polling) {
                    myHandler.sendEmptyMessage(1);
                    try {
                        sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * The null check covers a broadcast arriving before any instance has built its views; the
     * three fields are always assigned together in createFloatView.
     */
    public static class HideReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver", "get");
            if (playerClose != null && playerClose.getVisibility() != View.GONE) {
                playerClose.setVisibility(View.GONE);
                playerName.setVisibility(View.GONE);
                playerState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the service, which is
     * the main thread, so view updates are allowed here.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // MyMusicService replaces its player after a release, so follow the current one.
                mediaPlayer = MyMusicService.mediaPlayer;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Both values are in milliseconds: a 30000 ms ring at 12000 ms fills 40% of
                    // the circle.
                    playerProgress.setMax(mediaPlayer.getDuration());
                    playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));
                    // On the first tick of a playback the rotation resumes from its paused angle
                    // where the platform supports pause (API 19+), otherwise it starts from 0°,
                    // and state then blocks repeats.
                    if (state == STOP) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                            objectAnimator.resume();
                        } else {
                            objectAnimator.start();
                        }
                        state = START;
                    }
                } else {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                    // Pause exists only from API 19; below that the rotation keeps running and
                    // state stays START.
                    if (objectAnimator.isStarted()) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                objectAnimator.pause();
                                state = STOP;
                        }
                    }
                }
                // isComplete is set by the service on completion or error and cleared by start().
                // While it is true, every tick resets progress to 0 of 100 and ends the rotation;
                // end() after pause() jumps to 360°, which looks the same as 0°.
                if (MyApplication.isComplete) {
                    playerProgress.setMax(100);
                    playerProgress.setProgress(0);
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                        objectAnimator.end();
                        state = STOP;
                    }
                }
                // Name is refreshed each tick, so it follows ring changes made anywhere through
                // the service.
                if (myMusicService != null && myMusicService.getRingInfo() != null) {
                    playerName.setText(myMusicService.getRingInfo().getRingName());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Polling is stopped and queued refreshes and hides are dropped before the view is
        // removed, so no callback touches a detached view.
        polling = false;
        myHandler.removeMessages(1);
        handler.removeCallbacks(runnable);
        if (isShow) {
            mWindowManager.removeView(mFloatView);
            isShow = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Handler handler = new Handler();
    /**
     * Reposts itself every 3000 ms, so after the first finger lift the controls are hidden again
     * every 3 s until the next DOWN cancels it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playerClose.setVisibility(View.GONE);
            playerName.setVisibility(View.GONE);
            playerState.setVisibility(View.GONE);
            handler.postDelayed(runnable, 3000);
        }
    };

    /**
     * True only for a DOWN outside v's bounds when v is a LinearLayout. Bounds come from window
     * coordinates and are compared with event.getX/getY, and edges are exclusive: v at (100,200)
     * sized 50x40 gives 100<x<150 and 200<y<240, so (120,210) is inside and (100,210) outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof LinearLayout)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return !(event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom);
            }
        }

        return false;
    }
}
