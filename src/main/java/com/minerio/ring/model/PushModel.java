/*
 * Push payload of three int codes and four Strings; it is Serializable, so it can be passed whole
 * through Java serialization.
 */
package com.minerio.ring.model;

import java.io.Serializable;

public class PushModel implements Serializable {
    private int pushCode;
    private int taskType;
    /**
     * viewRate, pushCode and taskType default to 0, which cannot be told apart from an explicit 0.
     */
    private int viewRate;
    private String title;
    private String picUrl;
    private String linkUrl;
    private String contentId;

    public int getPushCode() {
        return pushCode;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getViewRate() {
        return viewRate;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getContentId() {
        return contentId;
    }
}
