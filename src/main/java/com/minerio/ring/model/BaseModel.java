/*
 * Holds only an int code, which reads 0 until filled.
 */
package com.minerio.ring.model;

public class BaseModel {
    private int code;

    public int getCode() {
        return code;
    }
}
