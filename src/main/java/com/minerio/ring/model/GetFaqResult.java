/*
 * Pairs a String code with a FaqInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class GetFaqResult {
    private String code;
    private List<FaqInfo> data;

    public String getCode() {
        return code;
    }

    public List<FaqInfo> getData() {
        return data;
    }
}
