/*
 * Runs a small floating player bar (cover, name, circular progress, play/pause and close) that
 * each Activity adds to its own layout. Every instance registers in a static list and shares the
 * static fields isShow, isPlay and current_play_ring, so every window mirrors one MusicPlayer.
 * MusicPlayer events arrive through each window's onPlayListener, and startPlay, pausePlay, close,
 * show and nextPlay update all registered windows at once. A caller builds the window, attaches
 * its view with addFloatWindow and must call onDestroy to unregister it.
 */
package com.minerio.ring.activity5.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.activity5.util.MusicPlayer;
import com.minerio.ring.dialog.ListernFailureDialog;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MusicFloatWindow {
    /**
     * Shared by all windows: whether the player bar should be visible. A window created later
     * reads it in update().
     */
    public static boolean isShow = false;
    /**
     * Shared playing flag. startPlay sets it and pausePlay clears it, and click_player_state reads
     * it to decide between pausing and resuming.
     */
    public static boolean isPlay = false;
    public static List<RingInfo> ringInfos;
    private Activity context;
    private View music_float_window;
    public LinearLayout music_view;
    public CircleImageView player_img;
    private FrameLayout music_anim;
    private CircleImageView player_line;
    private ImageView player_close, player_state;
    private TextView player_name;
    /**
     * The ring shared by all windows. update() reads its name whenever isShow is true, so it must
     * be set before isShow becomes true.
     */
    public static RingInfo current_play_ring;
    private CircleProgressView player_progress;
    private FrameLayout player_showing;
    /**
     * Every live window in registration order. error() treats the last entry as the newest window.
     */
    public static List<MusicFloatWindow> musicFloatWindowList = new ArrayList<>();
    /**
     * Created with no Looper argument, so it posts to the thread that built the window. It runs
     * the delayed hiding of the controls.
     */
    private Handler handler = new Handler();
    public ObjectAnimator objectAnimator;
    /**
     * Optional outside listener that receives forwarded player events. setMyPlayListener keeps at
     * most one such listener across all windows.
     */
    public MyPlayListener myPlayListener;
    /**
     * Each window registers its own copy of this listener in the constructor, so every player
     * event reaches each window once.
     */
    private MusicPlayer.OnPlayListener onPlayListener = new MusicPlayer.OnPlayListener() {
        @Override
        public void start(int Duration) {
            // The duration becomes the progress maximum, and updateRange then reports positions on
            // the same scale.
            player_progress.setMax(Duration);
            isShow = true;
            // Only this window's view is made visible here. Every other window does the same in
            // its own copy of this listener.
            music_view.setVisibility(View.VISIBLE);
            startPlay();
            if (myPlayListener != null) {
                myPlayListener.start(Duration);
            }
        }

        @Override
        public void updateRange(int currentPosition) {
            if (myPlayListener != null) {
                myPlayListener.updateRange(currentPosition);
            }
            // The value passed here is the current position.
            player_progress.setProgress(currentPosition);
        }

        @Override
        public void onCompletion() {
            // On completion the progress ring resets to 0 and pausePlay switches every window to
            // the paused icon.
            player_progress.setProgress(0);
            pausePlay();
            if (myPlayListener != null) {
                myPlayListener.onCompletion();
            }
        }

        @Override
        public void error() {
            // Only the shared flags are reset. The view stays visible and a single failure dialog
            // opens on the Activity of the most recently registered window.
            isPlay = false;
            isShow = false;
            // If the list is empty, whichever listener receives the error shows the dialog itself.
            if (musicFloatWindowList.isEmpty() || musicFloatWindowList.get(musicFloatWindowList.size() - 1) == MusicFloatWindow.this) {
                new ListernFailureDialog(context,R.style.MyDiaLog).show();
            }
        }
    };

    public MusicFloatWindow(Activity activity) {

        // Order matters. The views must exist before update() touches them, and the window must be
        // in the list before update(), because startPlay only changes windows that are already
        // registered.
        this.context = activity;
        initView();
        MusicPlayer.onPlayListenerList.add(onPlayListener);
        musicFloatWindowList.add(this);
        update();
    }

    /**
     * Brings a newly built window in line with the shared state. It sets visibility and name,
     * restarts the spin if playing, reads the progress straight from the player when one exists,
     * and shows either the cover or the line placeholder.
     */
    private void update() {
        if (isShow) {
            music_view.setVisibility(View.VISIBLE);
            player_name.setText(current_play_ring.getRingName());

        } else {
            music_view.setVisibility(View.GONE);
        }
        if (isPlay) {
            startPlay();
        }
        if (MusicPlayer.getMediaPlayer() != null) {
            player_progress.setMax(MusicPlayer.getMediaPlayer().getDuration());
            player_progress.setProgress(MusicPlayer.getMediaPlayer().getCurrentPosition());
        }
        if (current_play_ring != null && current_play_ring.getMvIconUrl() != null) {
            Glide.with(context).load(current_play_ring.getMvIconUrl()).asBitmap().into(player_img);
            player_line.setVisibility(View.GONE);
        } else {
            player_img.setImageDrawable(null);
            player_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes both static references to this window. Until this runs, player events keep updating
     * its views and the lists keep it and its Activity reachable.
     */
    public void onDestroy() {
        MusicPlayer.onPlayListenerList.remove(onPlayListener);
        musicFloatWindowList.remove(this);
    }

    private void initView() {
        // Inflated without a parent. The view appears only once addFloatWindow attaches it.
        music_float_window = View.inflate(context, R.layout.music_float_window, null);
        player_close = (ImageView) music_float_window.findViewById(R.id.player_close);
        player_state = (ImageView) music_float_window.findViewById(R.id.player_state);
        player_name = (TextView) music_float_window.findViewById(R.id.player_name);
        player_progress = (CircleProgressView) music_float_window.findViewById(R.id.player_progress);
        player_showing = (FrameLayout) music_float_window.findViewById(R.id.player_showing);
        music_anim = (FrameLayout) music_float_window.findViewById(R.id.music_anim);
        player_img = (CircleImageView) music_float_window.findViewById(R.id.player_img);
        player_line = (CircleImageView) music_float_window.findViewById(R.id.player_line);
        music_view = (LinearLayout) music_float_window.findViewById(R.id.music_view);
        setListener();
        initObjectAnim();
    }

    private void initObjectAnim() {
        // With the settings below, the view turns through 0 to 360 degrees once every 3000 ms at
        // constant speed and restarts forever.
        objectAnimator = ObjectAnimator.ofFloat(music_anim, "rotation", 0, 360);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);

    }

    private void setListener() {
        player_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also pauses the player, so nothing keeps playing unseen.
                if (isPlay) {
                    pause();
                }
                close();
            }
        });
        // When the controls are showing, a tap toggles playback. Otherwise the tap reveals close,
        // name and state, and hides them again 3000 ms later.
        player_showing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"80013");
                if (player_close.getVisibility() == View.VISIBLE) {
                    click_player_state();
                } else {
                    player_close.setVisibility(View.VISIBLE);
                    player_name.setVisibility(View.VISIBLE);
                    player_state.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            player_close.setVisibility(View.GONE);
                            player_name.setVisibility(View.GONE);
                            player_state.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        player_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_player_state();
            }
        });
    }

    /**
     * Toggles playback. While playing, it pauses the UI and the player. While paused with a ring
     * set, it resumes an existing player and updates the UI here. With no player yet, it calls
     * MusicPlayer.play, and the UI then changes through the start callback. With no ring set, it
     * does nothing.
     */
    public void click_player_state() {
        if (isPlay) {
            pausePlay();
            MusicPlayer.pause();
            if (myPlayListener != null) {
                myPlayListener.pause();
            }

        } else {
            if (current_play_ring != null) {
                if (MusicPlayer.getMediaPlayer() != null) {
                    MusicPlayer.reStart();
                    isShow = true;
                    music_view.setVisibility(View.VISIBLE);
                    if (myPlayListener != null) {
                        // On resume the outside listener receives 0 instead of a duration.
                        myPlayListener.start(0);
                    }
                    startPlay();
                } else {
                    MusicPlayer.play(context, current_play_ring.getRingingListenUrl());
                }
            }
        }
    }

    /**
     * Sets the shared flag, then puts the play icon on every registered window and starts its
     * rotation.
     */
    private void startPlay() {
        isPlay = true;
        for (int i = 0; i < musicFloatWindowList.size(); i++) {
            MusicFloatWindow musicFloatWindow = musicFloatWindowList.get(i);
            musicFloatWindow.player_state.setImageDrawable(musicFloatWindow.player_state.getResources().getDrawable(R.drawable.ic_player_play));
            musicFloatWindow.objectAnimator.start();
        }
    }

    /**
     * Sets the paused icon on every window. The rotation is paused only on API 19 and later, where
     * Animator.pause exists, so on older devices it keeps turning.
     */
    private void pausePlay() {
        isPlay = false;
        Log.e("pausePlay","8888888");
        for (int i = 0; i < musicFloatWindowList.size(); i++) {
            MusicFloatWindow musicFloatWindow = musicFloatWindowList.get(i);
            musicFloatWindow.player_state.setImageDrawable(musicFloatWindow.player_state.getResources().getDrawable(R.drawable.ic_player_pause));
            if (musicFloatWindow.objectAnimator.isStarted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                musicFloatWindow.objectAnimator.pause();
            }
        }
    }

    /**
     * Switches every window to the new ring and starts playing it. The ring must not be null,
     * because its name and listen URL are read without a check.
     */
    public void nextPlay(RingInfo ringInfo) {
        MusicFloatWindow.current_play_ring = ringInfo;
        for (int i = 0; i < musicFloatWindowList.size(); i++) {
            MusicFloatWindow musicFloatWindow = musicFloatWindowList.get(i);

            if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                musicFloatWindow.player_line.setVisibility(View.GONE);
                Glide.with(musicFloatWindow.player_img.getContext()).load(ringInfo.getMvIconUrl()).asBitmap().into(musicFloatWindow.player_img);
            } else {
                Glide.clear(musicFloatWindow.player_img);
                musicFloatWindow.player_img.setImageDrawable(null);
                musicFloatWindow.player_line.setVisibility(View.VISIBLE);
            }
            musicFloatWindow.player_name.setText(MusicFloatWindow.current_play_ring.getRingName());
        }
        MusicPlayer.play(context, MusicFloatWindow.current_play_ring.getRingingListenUrl());
    }

    /**
     * A different ring, compared by reference, stops the player, clears isPlay and loads the new
     * cover, so the final click_player_state always starts it. For the same ring the call only
     * toggles: calling show(r) while r is playing pauses it.
     */
    public void show(RingInfo ringInfo) {
        boolean isNew = false;
        if (current_play_ring != ringInfo) {
            MusicPlayer.stop();
            isPlay = false;
            current_play_ring = ringInfo;
            isNew = true;
        }
        for (int i = 0; i < musicFloatWindowList.size(); i++) {
            MusicFloatWindow musicFloatWindow = musicFloatWindowList.get(i);

            if (isNew) {
                if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                    musicFloatWindow.player_line.setVisibility(View.GONE);
                    Glide.with(musicFloatWindow.player_img.getContext()).load(ringInfo.getMvIconUrl()).asBitmap().into(musicFloatWindow.player_img);
                } else {
                    Glide.clear(musicFloatWindow.player_img);
                    musicFloatWindow.player_img.setImageDrawable(null);
                    musicFloatWindow.player_line.setVisibility(View.VISIBLE);
                }
            }
            musicFloatWindow.player_name.setText(current_play_ring.getRingName());
        }
        click_player_state();
    }

    /**
     * Hides the bar in every window and clears isShow. Playback is not stopped here; the close
     * button pauses first.
     */
    public void close() {
        for (int i = 0; i < musicFloatWindowList.size(); i++) {
            MusicFloatWindow musicFloatWindow = musicFloatWindowList.get(i);
            musicFloatWindow.music_view.setVisibility(View.GONE);
        }
        isShow = false;
    }

    /**
     * Attaches the view inflated in initView. A view can have only one parent, so a second call
     * throws IllegalStateException.
     */
    public void addFloatWindow(RelativeLayout relativeLayout) {
        relativeLayout.addView(music_float_window);

    }

    /**
     * Clears the listener on every registered window before setting this one. For example,
     * A.setMyPlayListener(l1) followed by B.setMyPlayListener(l2) leaves only B forwarding events,
     * to l2.
     */
    public void setMyPlayListener(MyPlayListener myPlayListener) {
        for (int i = 0; i < musicFloatWindowList.size(); i++) {
            MusicFloatWindow musicFloatWindow = musicFloatWindowList.get(i);
            musicFloatWindow.myPlayListener = null;
        }
        this.myPlayListener = myPlayListener;
    }

    /**
     * Pauses the UI, the shared player and the outside listener together, the same steps as the
     * playing branch of click_player_state.
     */
    public void pause() {
        pausePlay();
        MusicPlayer.pause();
        if (myPlayListener != null) {
            myPlayListener.pause();
        }
    }

    public interface MyPlayListener {
        public void pause();

        public void play();

        public void start(int Duration);

        public void updateRange(int currentPosition);

        public void onCompletion();
    }
}
