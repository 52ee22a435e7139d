/*
 * Holds three counts as Strings rather than ints, so any arithmetic on them first needs parsing,
 * and each is null until filled.
 */
package com.minerio.ring.model;

public class MsgNumInfo {
    private String commentCount;
    private String likeCount;
    private String commentLike;

    public String getCommentCount() {
        return commentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getCommentLike() {
        return commentLike;
    }
}
