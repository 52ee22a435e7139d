/*
 * Callbacks that each receive one int, a progress value or a maximum.
 */
package com.minerio.ring.interfaces;

public interface MusicProgress {
    public void getProgress(int i);
    public void getMax(int m);
}
