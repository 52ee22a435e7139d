/*
 * Response record holding an id, an int type, a title, content, a picture, a link, an int read
 * flag, an int state and a reason String. isRead alone has a setter.
 */
package com.minerio.ring.model;

public class RespondInfo {
    private String id;
    private int type;
    private String title;
    private String content;
    private String picUrl;
    private String linkUrl;
    /**
     * An int, so the read state is set with a number rather than true or false; it defaults to 0.
     */
    private int isRead;
    private int state;
    private String reason;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getState() {
        return state;
    }

    public String getReason() {
        return reason;
    }
}
