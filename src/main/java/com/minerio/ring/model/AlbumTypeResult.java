/*
 * Pairs an int code with an AlbumTypeInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class AlbumTypeResult {
    private int code;
    private List<AlbumTypeInfo> data;

    public int getCode() {
        return code;
    }

    public List<AlbumTypeInfo> getData() {
        return data;
    }
}
