/*
 * Pairs a String code with a CommentInfo list, which stays null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class CommentResultInfo {
    private String code;
    private List<CommentInfo> data;

    public String getCode() {
        return code;
    }

    public List<CommentInfo> getData() {
        return data;
    }
}
