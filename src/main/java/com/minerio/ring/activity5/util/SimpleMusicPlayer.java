/*
 * Plays one audio source at a time through a static MediaPlayer and reports to a single optional
 * listener. play resets or creates the player and prepares it asynchronously; it starts once
 * prepared. Progress is reported by a separate background thread, started and stopped by
 * startThread and stopThread, rather than by play itself. That thread and stop share the class
 * lock so the player is never released while it is being read.
 */
package com.minerio.ring.activity5.util;

import android.media.MediaPlayer;

public class SimpleMusicPlayer {
    public static MediaPlayer mediaPlayer;

    /**
     * May be null; every callback checks it before use, so events are dropped when none is set.
     */
    private static MusicPlayerListener musicPlayerListener;

    private static boolean isPlay;

    public static void play(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        try {

            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();
                    if (musicPlayerListener != null) {
                        musicPlayerListener.start(mediaPlayer.getDuration());
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    if (musicPlayerListener != null) {
                        musicPlayerListener.error();
                    }
                    // Returning false makes MediaPlayer also call the completion listener after
                    // this error.
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Completion only notifies; the player stays allocated until stop() is called.
                    if (musicPlayerListener != null) {
                        musicPlayerListener.onCompletion();
                    }
                }
            });
        } catch (Exception e) {
            if (musicPlayerListener != null) {
                musicPlayerListener.error();
            }
        }
    }

    /**
     * Each call starts another thread; it polls every 20 ms until stopThread clears isPlay, and
     * updateRange runs on that background thread, not the main thread.
     */
    public static void startThread() {
        isPlay = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isPlay) {
                    try {
                        // Same lock as the synchronized stop(), so stop cannot release and null
                        // the player between the null check and getCurrentPosition.
                        synchronized (SimpleMusicPlayer.class) {
                            if (mediaPlayer != null && mediaPlayer.isPlaying() && musicPlayerListener != null) {
                                musicPlayerListener.updateRange(mediaPlayer.getCurrentPosition());
                            }
                        }
                        Thread.sleep(20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    public static void stopThread() {
        isPlay = false;
    }

    public static void reStart() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }


    public static synchronized void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void setMusicPlayerListener(MusicPlayerListener musicPlayerListener) {
        SimpleMusicPlayer.musicPlayerListener = musicPlayerListener;
    }

    public interface MusicPlayerListener {
        void onCompletion();

        void error();

        void updateRange(int postion);

        void start(int duration);
    }

}
