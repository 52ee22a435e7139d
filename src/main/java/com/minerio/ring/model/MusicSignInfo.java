/*
 * Read-only entry holding a content id, a name, two picture Strings, a time String and a RingInfo
 * list.
 */
package com.minerio.ring.model;

import java.util.List;

public class MusicSignInfo {
    private String contentId;
    private String name;
    private String picture;
    private String outerPicture;
    /**
     * The getter is spelled getpTime, keeping the lower-case p of the field name.
     */
    private String pTime;
    private List<RingInfo> ringList;

    public String getContentId() {
        return contentId;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getOuterPicture() {
        return outerPicture;
    }

    public String getpTime() {
        return pTime;
    }

    public List<RingInfo> getRingList() {
        return ringList;
    }
}
