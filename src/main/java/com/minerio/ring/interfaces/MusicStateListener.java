/*
 * Callbacks for prepare, pause and completion, each passing a boolean play flag.
 */
package com.minerio.ring.interfaces;

public interface MusicStateListener {

    public void OnPrepare(boolean isplay);

    public void OnPause(boolean isplay);

    public void OnComplete(boolean isplay);
}
