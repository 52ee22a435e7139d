/*
 * Carries only a String code and no data payload.
 */
package com.minerio.ring.model;

public class GetVipInfo {
    private String code;

    public String getCode() {
        return code;
    }
}
