/*
 * Pairs a String code with one MsgNumInfo as data.
 */
package com.minerio.ring.model;

public class MsgNumResultInfo {
    private String code;
    private MsgNumInfo data;

    public String getCode() {
        return code;
    }

    public MsgNumInfo getData() {
        return data;
    }
}
