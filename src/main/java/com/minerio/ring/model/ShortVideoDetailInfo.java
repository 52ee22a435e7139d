/*
 * Pairs a String code with one ShortVideoInfo as data.
 */
package com.minerio.ring.model;

public class ShortVideoDetailInfo {
    private String code;
    private ShortVideoInfo data;

    public String getCode() {
        return code;
    }

    public ShortVideoInfo getData() {
        return data;
    }
}
