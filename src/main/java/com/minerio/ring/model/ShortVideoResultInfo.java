/*
 * Pairs a String code with a ShortVideoInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class ShortVideoResultInfo {
    private String code;
    private List<ShortVideoInfo> data;

    public String getCode() {
        return code;
    }

    public List<ShortVideoInfo> getData() {
        return data;
    }
}
