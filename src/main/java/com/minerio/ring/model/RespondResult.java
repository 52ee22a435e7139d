/*
 * Pairs a String code with a RespondInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class RespondResult {
    private String code;
    private List<RespondInfo> data;

    public String getCode() {
        return code;
    }

    public List<RespondInfo> getData() {
        return data;
    }
}
