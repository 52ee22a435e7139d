/*
 * Top-view entry of Strings for type, content id, name, picture, link, channel code, time and
 * state. type, name and picture have both a getter and a setter; contentId and externalLink have
 * only getters; channelCode, createTime and state have only setters.
 */
package com.minerio.ring.model;

public class TopViewInfo {
    private String type;
    private String contentId;
    private String name;
    private String picture;
    private String externalLink;
    /**
     * channelCode, createTime and state can be written but never read back through this class.
     */
    private String channelCode;
    private String createTime;
    private String state;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentId() {
        return contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setState(String state) {
        this.state = state;
    }
}
