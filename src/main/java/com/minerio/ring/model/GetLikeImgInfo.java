/*
 * Pairs a String code with a LikeImgInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class GetLikeImgInfo {
    private String code;
    private List<LikeImgInfo> data;

    public String getCode() {
        return code;
    }

    public List<LikeImgInfo> getData() {
        return data;
    }
}
