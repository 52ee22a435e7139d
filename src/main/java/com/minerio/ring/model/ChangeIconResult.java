/*
 * Pairs an int code with one resulting UserInfo as data.
 */
package com.minerio.ring.model;

public class ChangeIconResult {
    private int code;
    private UserInfo data;

    public int getCode() {
        return code;
    }

    public UserInfo getData() {
        return data;
    }
}
