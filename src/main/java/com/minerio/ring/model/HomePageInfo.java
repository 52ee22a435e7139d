/*
 * One home-page item with an int contentType, content fields, a ring count, and lists of RingInfo
 * and tag Strings. contentType and tags are the only writable fields.
 */
package com.minerio.ring.model;

import java.util.List;

public class HomePageInfo {
    /**
     * Defaults to 0; the values it takes are not defined in this class.
     */
    private int contentType;
    private String contentId;
    private String content;
    private String preview;
    private String author;
    private String ringName;
    private int ringSetNum;
    private List<RingInfo> ringList;
    /**
     * setTags replaces the whole list reference rather than editing the list already held.
     */
    private List<String> tags;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContent() {
        return content;
    }

    public String getPreview() {
        return preview;
    }

    public String getAuthor() {
        return author;
    }

    public String getRingName() {
        return ringName;
    }

    public int getRingSetNum() {
        return ringSetNum;
    }

    public List<RingInfo> getRingList() {
        return ringList;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
