/*
 * Pairs a String code with one MusicArticleInfo as data.
 */
package com.minerio.ring.model;

public class MusicArticleResultInfo {
    private String code;
    private MusicArticleInfo data;

    public String getCode() {
        return code;
    }

    public MusicArticleInfo getData() {
        return data;
    }
}
