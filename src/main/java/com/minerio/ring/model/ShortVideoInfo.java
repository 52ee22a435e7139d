/*
 * Serializable short-video record of descriptive Strings, int type codes and int counters.
 * downloadUrl, isLike, likeNum and commentNum can change after filling; every other field is
 * read-only.
 */
package com.minerio.ring.model;

import java.io.Serializable;

/**
 * No field is transient, so a serialized copy carries every field, including any values changed
 * through the setters.
 */
public class ShortVideoInfo implements Serializable {
    private String videoId;
    private String name;
    private String videoDesc;
    private String videoUrl;
    /**
     * The only String field with a setter, so it may differ from the value first filled.
     */
    private String downloadUrl;
    private String showIcon;
    private String playTime;
    private String author;
    private String authorIcon;
    private String ringName;
    private String vrbtId;
    /**
     * videoType and operateType are int codes that default to 0; their values are not defined in
     * this class.
     */
    private int videoType;
    private int operateType;
    /**
     * isLike and likeNum have separate setters, and changing one leaves the other as it was.
     */
    private int isLike;
    private int likeNum;
    private int commentNum;
    /**
     * shareNum and downloadNum are read-only, unlike likeNum and commentNum.
     */
    private int shareNum;
    private int downloadNum;

    public String getVideoId() {
        return videoId;
    }

    public String getName() {
        return name;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getShowIcon() {
        return showIcon;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public String getRingName() {
        return ringName;
    }

    public String getVrbtId() {
        return vrbtId;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getOperateType() {
        return operateType;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public int getDownloadNum() {
        return downloadNum;
    }
}
