/*
 * Holds a String code and one String payload, each null until filled.
 */
package com.minerio.ring.model;

public class TokenInfo {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
