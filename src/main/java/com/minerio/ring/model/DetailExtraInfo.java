/*
 * Serializable holder of album fields, a type, content text and a nested RingInfo, read and
 * written through plain getters and setters.
 */
package com.minerio.ring.model;

import java.io.Serializable;

/**
 * No setter checks its input, so every getter returns exactly the last value set, or null if
 * nothing was set.
 */
public class DetailExtraInfo implements Serializable {
    private  String  alumId;
    private String albumIcon;
    private String albumName;
    private String serialNum;
    private String type;
    /**
     * When ring is not null, Java serialization of this object succeeds only if RingInfo is itself
     * serializable.
     */
    private RingInfo ring;
    private String content;
    private String albumSinger;


    public RingInfo getRing() {
        return ring;
    }

    public void setRing(RingInfo ring) {
        this.ring = ring;
    }

    public String getAlumId() {
        return alumId;
    }

    public void setAlumId(String alumId) {
        this.alumId = alumId;
    }

    public String getAlbumIcon() {
        return albumIcon;
    }

    public void setAlbumIcon(String albumIcon) {
        this.albumIcon = albumIcon;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlbumSinger() {
        return albumSinger;
    }

    public void setAlbumSinger(String albumSinger) {
        this.albumSinger = albumSinger;
    }
}
