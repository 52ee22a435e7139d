/*
 * Comment record with author and reply-target fields, text, parent text and like state. A few
 * setters let the like state, icon, target name and parent text change after filling, while every
 * other field stays read-only.
 */
package com.minerio.ring.model;

public class CommentInfo {
    private String id;
    private String fromUserId;
    private String userName;
    private String iconUrl;
    private String toUserId;
    private String toUserName;
    private String content;
    private String parentContent;
    private String createTime;
    /**
     * likeCount and isLike each have their own setter and are updated independently; no code here
     * keeps the count consistent with the flag.
     */
    private int likeCount;
    private int isLike;
    /**
     * isTop is read-only, an int that defaults to 0.
     */
    private int isTop;

    public String getId() {
        return id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * iconUrl is writable, while fromUserId and userName have no setters.
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getContent() {
        return content;
    }

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsTop() {
        return isTop;
    }
}
