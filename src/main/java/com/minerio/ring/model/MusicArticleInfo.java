/*
 * Article summary holding ids, a title, a description, a preview, an author, a time, int counters,
 * two comment Strings and one RingInfo. The like and comment counters, readNum and both comment
 * Strings can be set after filling.
 */
package com.minerio.ring.model;

public class MusicArticleInfo {
    private String newsId;
    private String title;
    private String newsDesc;
    private String preview;
    private String type;
    private String typeId;
    private String author;
    private String authorIcon;
    private String createTime;
    /**
     * Changing isLike leaves likeNum untouched; each has its own setter and nothing here links
     * them.
     */
    private int isLike;
    private int likeNum;
    private int commentNum;
    private int shareNum;
    /**
     * readNum can be set but has no getter, so a value written through setReadNum cannot be read
     * back through this class.
     */
    private int readNum;
    /**
     * commentOne and commentTwo are likewise write-only here: they have setters but no getters.
     */
    private String commentOne;
    private String commentTwo;
    /**
     * Read-only, and null when never filled.
     */
    private RingInfo ring;

    public String getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getNewsDesc() {
        return newsDesc;
    }

    public String getPreview() {
        return preview;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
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

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public void setCommentOne(String commentOne) {
        this.commentOne = commentOne;
    }

    public void setCommentTwo(String commentTwo) {
        this.commentTwo = commentTwo;
    }

    public RingInfo getRing() {
        return ring;
    }
}
