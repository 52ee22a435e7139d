package com.minerio.ring.diy.util;

/**
 * A video on the device: its file path and its length in milliseconds.
 */
public class VideoBean {

    private String path;
    private int duration;

    public VideoBean(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }
}
