/*
 * Pairs a String code with an AlbumInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class GetAlbumResultInfo {
    private String code;
    private List<AlbumInfo> data;

    public String getCode() {
        return code;
    }

    public List<AlbumInfo> getData() {
        return data;
    }
}
