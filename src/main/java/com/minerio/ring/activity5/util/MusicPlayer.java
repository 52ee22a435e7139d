/*
 * Plays one audio source at a time through a single static MediaPlayer and reports progress to any
 * number of registered listeners. play resets or creates the player and prepares it
 * asynchronously; when it is prepared, playback starts, listeners get the duration, and the
 * Runnable run begins posting the position every 500 ms on the shared Handler. pause and stop
 * cancel that polling, and stop also releases the player so the next play builds a new one.
 */
package com.minerio.ring.activity5.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayer {


    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that first
     * initialises the class, so run and its callbacks execute there.
     */
    public static Handler handler = new Handler();

    private static MediaPlayer mediaPlayer;

    /**
     * onPlayListener forwards every event to each entry here, in list order, by index.
     */
    public static List<OnPlayListener> onPlayListenerList = new ArrayList<>();

    public static OnPlayListener onPlayListener = new OnPlayListener() {
        @Override
        public void onCompletion() {
            for (int i = 0; i < onPlayListenerList.size(); i++) {
                onPlayListenerList.get(i).onCompletion();
            }
        }

        @Override
        public void error() {
            for (int i = 0; i < onPlayListenerList.size(); i++) {
                onPlayListenerList.get(i).error();
            }
        }

        @Override
        public void updateRange(int postion) {
            for (int i = 0; i < onPlayListenerList.size(); i++) {
                onPlayListenerList.get(i).updateRange(postion);
            }
        }

        @Override
        public void start(int duration) {
            for (int i = 0; i < onPlayListenerList.size(); i++) {
                onPlayListenerList.get(i).start(duration);
            }
        }
    };

    public interface OnPlayListener {
        void onCompletion();

        void error();

        void updateRange(int postion);

        void start(int duration);
    }

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static void setMediaPlayer(MediaPlayer mediaPlayer) {
        MusicPlayer.mediaPlayer = mediaPlayer;
    }

    public static void play(Context context, String path){
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to the idle state, where setDataSource is allowed.
        mediaPlayer.reset();
        try {

            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Start, report the duration, then begin polling, so listeners see start
                    // before any updateRange.
                    mediaPlayer.start();
                    onPlayListener.start(mediaPlayer.getDuration());
                    handler.post(run);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    onPlayListener.error();
                    // Returning false makes MediaPlayer also call the completion listener, so an
                    // error is followed by stop() and onCompletion() to all listeners.
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releasing first cancels polling and nulls the player, so listeners handling
                    // onCompletion see getMediaPlayer() return null.
                    stop();
                    onPlayListener.onCompletion();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onPlayListener.error();
        }
    }

    public static Runnable run = new Runnable() {
        @Override
        public void run() {
            if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
                onPlayListener.updateRange(getMediaPlayer().getCurrentPosition());
            }
            // Re-posts itself whether or not playback is running; only removeCallbacks in pause or
            // stop ends the loop.
            handler.postDelayed(run, 500);
        }
    };

    public static void reStart() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            handler.post(run);
        }
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(run);
        }
    }

    public static void stop() {
        if (handler != null) {
            try {
                handler.removeCallbacks(run);
            } catch (Exception e) {
            }
        }
        if (mediaPlayer != null) {
            try {
                // The catch lets release run even when stop is not allowed in the player's current
                // state; nulling then forces play to create a fresh instance.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public Handler listener;
}
