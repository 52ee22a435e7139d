/*
 * Pairs a String code with a RingInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class GetRingResultInfo {
    private String code;
    private List<RingInfo> data;

    public String getCode() {
        return code;
    }

    public List<RingInfo> getData() {
        return data;
    }
}
