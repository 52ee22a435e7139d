/*
 * Pairs an int code with a String message and carries no payload.
 */
package com.minerio.ring.model;

public class MobileRingModel {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
