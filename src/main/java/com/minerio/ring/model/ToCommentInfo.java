/*
 * Pairs an int code with one CommentInfo as data.
 */
package com.minerio.ring.model;

public class ToCommentInfo {
    private int code;
    private CommentInfo data;

    public int getCode() {
        return code;
    }

    public CommentInfo getData() {
        return data;
    }
}
