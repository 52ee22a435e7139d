/*
 * Callbacks for the play, pause, next, exit and playback completion actions.
 */
package com.minerio.ring.interfaces;

public interface NotificationActionListener {
    void onMusicPlay();
    void onMusicPause();
    void onMusicNext();
    void onExit();

    void onMusicCompletion();
}
