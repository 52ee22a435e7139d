/*
 * Pairs a String code with a MyMessageInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class GetMessageResultInfo {
    private String code;
    private List<MyMessageInfo> data;

    public String getCode() {
        return code;
    }

    public List<MyMessageInfo> getData() {
        return data;
    }
}
