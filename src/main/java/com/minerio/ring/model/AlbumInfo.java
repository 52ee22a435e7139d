/*
 * Album record made of descriptive Strings and int counters, exposed only through getters; with no
 * setters, outside code can fill these private fields only by reflection.
 */
package com.minerio.ring.model;

public class AlbumInfo {
    private String albumId;
    private String name;
    private String desc;
    private String preview;
    private String author;
    private String authorIcon;
    private String createTime;
    /**
     * An int flag rather than a boolean; it reads 0 until set.
     */
    private int isLike;
    /**
     * The counters default to 0 and cannot be changed through this class once filled.
     */
    private int likeNum;
    private int commentsNum;
    private int readNum;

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

    public String getCreateTime() {
        return createTime;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public int getReadNum() {
        return readNum;
    }
}
