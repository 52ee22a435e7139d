package com.minerio.ring.diy.util;

/**
 * A local or DIY audio file in a list. The duration is in milliseconds; play marks the row whose
 * track is playing.
 */
public class Music {

    private String name;
    private String singer;
    private long duration;
    private String path;
    private boolean play;

    public Music(String name, String singer, long duration, String path) {
        this.name = name;
        this.singer = singer;
        this.duration = duration;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
