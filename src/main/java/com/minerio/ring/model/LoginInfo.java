/*
 * Pairs a String code with a UserInfo as data.
 */
package com.minerio.ring.model;

public class LoginInfo {
    private String code;
    private UserInfo data;

    public String getCode() {
        return code;
    }

    public UserInfo getData() {
        return data;
    }
}
