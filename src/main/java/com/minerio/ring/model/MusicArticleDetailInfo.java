/*
 * Full article record holding ids, a title, a top picture, a type, an author and a time, along
 * with int counters and a DetailExtraInfo list. Only isLike, likeNum and commentNum can change
 * after filling; shareNum and readNum stay read-only.
 */
package com.minerio.ring.model;

import java.util.List;

public class MusicArticleDetailInfo {
    private String newsId;
    private String title;
    private String topPic;
    private String type;
    private String typeId;
    private String author;
    private String authorIcon;
    private String createTime;
    /**
     * An int flag with its own setter; toggling it leaves likeNum unchanged unless setLikeNum is
     * also called.
     */
    private int isLike;
    private int likeNum;
    private int commentNum;
    private int shareNum;
    private int readNum;
    /**
     * Null, not empty, when never filled.
     */
    private List<DetailExtraInfo> extras;

    public String getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getTopPic() {
        return topPic;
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

    /**
     * readNum has a getter only, whereas in MusicArticleInfo it has a setter but no getter.
     */
    public int getReadNum() {
        return readNum;
    }

    public List<DetailExtraInfo> getExtras() {
        return extras;
    }
}
