package com.minerio.ring.diy.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * One shared player for the DIY screens (separate from activity5.util.MusicPlayer, so previews
 * here do not reach the listeners of the main player). Callers that want playback to end at
 * endProgress (ms) post run on handler after play().
 */
public class MusicPlayer {

    /** Position in milliseconds at which run ends playback; 0 plays to the end. */
    public static long endProgress;

    public static Handler handler = new Handler(Looper.getMainLooper());

    private static MediaPlayer mediaPlayer;

    private static OnCompletionListener onCompletionListener;

    public interface OnCompletionListener {
        void onCompletion();

        /** Position as a fraction of endProgress. */
        void updateRange(float range);
    }

    /**
     * Checks the position every 100 ms while a player exists: past endProgress it stops playback
     * and reports completion, otherwise it reports the position.
     */
    public static Runnable run = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                int position = mediaPlayer.getCurrentPosition();
                if (endProgress > 0 && position >= endProgress) {
                    complete();
                    return;
                }
                if (endProgress > 0 && onCompletionListener != null) {
                    onCompletionListener.updateRange((float) position / endProgress);
                }
            }
            handler.postDelayed(this, 100);
        }
    };

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Stops whatever plays, then plays path (a file or a URL) from startMs. A file that cannot be
     * opened is reported as completed.
     */
    public static void play(Context context, String path, final int startMs, OnCompletionListener listener) {
        stop();
        onCompletionListener = listener;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (startMs > 0) {
                    mp.seekTo(startMs);
                }
                mp.start();
            }
        });
        // An error returns false from the default error handling, which then ends here too.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                complete();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            final MediaPlayer failed = mediaPlayer;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == failed) {
                        complete();
                    }
                }
            });
        }
    }

    private static void complete() {
        OnCompletionListener listener = onCompletionListener;
        stop();
        if (listener != null) {
            listener.onCompletion();
        }
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public static void reStart() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /** Releases the player; the next play() makes a new one. */
    public static void stop() {
        handler.removeCallbacks(run);
        onCompletionListener = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not prepared yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
