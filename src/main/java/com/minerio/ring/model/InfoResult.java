/*
 * Pairs a String code with a String message and carries no payload.
 */
package com.minerio.ring.model;

public class InfoResult {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
