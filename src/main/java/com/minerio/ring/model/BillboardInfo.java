/*
 * One billboard entry holding an album id, a preview, a read count and a list of SimpleRingInfo
 * names, all read-only.
 */
package com.minerio.ring.model;

import java.util.List;

public class BillboardInfo {
    private String albumId;
    private String preview;
    private int readNum;
    /**
     * Null, not empty, when never filled.
     */
    private List<SimpleRingInfo> rings;

    public String getAlbumId() {
        return albumId;
    }

    public String getPreview() {
        return preview;
    }

    public int getReadNum() {
        return readNum;
    }

    public List<SimpleRingInfo> getRings() {
        return rings;
    }
}
