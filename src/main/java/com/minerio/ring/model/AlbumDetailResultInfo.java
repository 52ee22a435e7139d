/*
 * Holds a String code and one AlbumDetailInfo; both stay null until filled.
 */
package com.minerio.ring.model;

public class AlbumDetailResultInfo {
    private String code;
    private AlbumDetailInfo data;

    public String getCode() {
        return code;
    }

    public AlbumDetailInfo getData() {
        return data;
    }
}
