/*
 * Pairs a String code with a MusicArticleInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class MusicPubResultInfo {
    private String code;
    private List<MusicArticleInfo> data;

    public String getCode() {
        return code;
    }

    public List<MusicArticleInfo> getData() {
        return data;
    }
}
