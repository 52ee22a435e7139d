/*
 * Holds one album's details, its counters and the list of its rings. Only isLike and likeNum have
 * setters, so a screen can update the like state and count locally without reloading the album.
 * The other fields are read-only here, and there is no constructor that fills them.
 */
package com.minerio.ring.model;

import java.util.List;

public class AlbumDetailInfo {
    private String albumId;
    private String name;
    private String desc;
    private String preview;
    private String author;
    private String authorIcon;
    private int isLike;
    private int likeNum;
    private int commentsNum;
    private int shareNum;
    private int readNum;
    /**
     * ring stays null until it is filled, so callers should check it before iterating.
     */
    private List<RingInfo> ring;

    public String getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPreview() {
        return preview;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorIcon() {
        return authorIcon;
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

    public int getCommentsNum() {
        return commentsNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public List<RingInfo> getRing() {
        return ring;
    }
}
