/*
 * Message record holding a type and a state, text and a time, sender fields, two comment ids, a
 * compose group of type, id, name and icon, and one RingInfo. state is the only writable field.
 */
package com.minerio.ring.model;

public class MyMessageInfo {
    private String type;
    /**
     * type and state are Strings, not ints, so comparing them needs equals, since == checks
     * identity.
     */
    private String state;
    private String content;
    private String createTime;
    private String fromUserId;
    private String fromUserName;
    private String fromUserIcon;
    /**
     * commentId and toCommentId are independent Strings, each null until filled.
     */
    private String commentId;
    private String toCommentId;
    private String composeType;
    private String composeId;
    private String composeName;
    private String composeIcon;
    /**
     * Null when never filled.
     */
    private RingInfo ring;

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getFromUserIcon() {
        return fromUserIcon;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getToCommentId() {
        return toCommentId;
    }

    public String getComposeType() {
        return composeType;
    }

    public String getComposeId() {
        return composeId;
    }

    public String getComposeName() {
        return composeName;
    }

    public String getComposeIcon() {
        return composeIcon;
    }

    public RingInfo getRing() {
        return ring;
    }
}
