/*
 * Pairs a String code with a BillboardInfo list that is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class BillboardResultInfo {
    private String code;
    private List<BillboardInfo> data;

    public String getCode() {
        return code;
    }

    public List<BillboardInfo> getData() {
        return data;
    }
}
