/*
 * Pairs a String code with a TopViewInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class TopViewResultInfo {
    private String code;
    private List<TopViewInfo> data;

    public String getCode() {
        return code;
    }

    public List<TopViewInfo> getData() {
        return data;
    }
}
