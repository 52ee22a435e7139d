/*
 * Pairs a String code with one MusicArticleDetailInfo as data.
 */
package com.minerio.ring.model;

public class MusicArticleDetailResultInfo {
    private String code;
    private MusicArticleDetailInfo data;

    public String getCode() {
        return code;
    }

    public MusicArticleDetailInfo getData() {
        return data;
    }
}
