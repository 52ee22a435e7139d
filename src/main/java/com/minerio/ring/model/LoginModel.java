/*
 * Holds a single read-only user name String, which is null until filled.
 */
package com.minerio.ring.model;

public class LoginModel {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
