/*
 * Pairs an int code with a RingInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class CRBTListResultInfo {
    private int code;
    private List<RingInfo> data;

    public int getCode() {
        return code;
    }

    public List<RingInfo> getData() {
        return data;
    }
}
