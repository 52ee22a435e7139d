/*
 * Reply holding a code and the list of VideoTopTabInfo tabs.
 */
package com.minerio.ring.model;

import java.util.List;

public class VideoTopTabResultInfo {
    private String code;
    private List<VideoTopTabInfo> data;

    public String getCode() {
        return code;
    }

    public List<VideoTopTabInfo> getData() {
        return data;
    }
}
