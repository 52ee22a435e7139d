/*
 * Serializable album record holding an id, a description, an int play count and a large image URL,
 * all read-only.
 */
package com.minerio.ring.model;

import java.io.Serializable;

public class SongAlbumModel implements Serializable {
    private String albumId;
    private String albumDesc;
    /**
     * Defaults to 0 when never filled.
     */
    private int albumPlayCount;
    private String albumBigImageUrl;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumDesc() {
        return albumDesc;
    }

    public int getAlbumPlayCount() {
        return albumPlayCount;
    }

    public String getAlbumBigImageUrl() {
        return albumBigImageUrl;
    }
}
