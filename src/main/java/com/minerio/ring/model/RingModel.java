/*
 * Extends RingInfo with a ring id and a download URL String, both read-only.
 */
package com.minerio.ring.model;

public class RingModel extends RingInfo {
    private String ringId;
    private String ringDownloadUrl;

    public String getRingId() {
        return ringId;
    }

    public String getRingDownloadUrl() {
        return ringDownloadUrl;
    }
}
