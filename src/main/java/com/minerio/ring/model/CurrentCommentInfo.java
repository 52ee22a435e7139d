/*
 * Pairs a String code with a single CommentInfo as data.
 */
package com.minerio.ring.model;

public class CurrentCommentInfo {
    private String code;
    private CommentInfo data;

    public String getCode() {
        return code;
    }

    public CommentInfo getData() {
        return data;
    }
}
