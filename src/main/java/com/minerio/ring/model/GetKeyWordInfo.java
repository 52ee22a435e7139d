/*
 * Pairs a String code with a plain list of Strings as data.
 */
package com.minerio.ring.model;

import java.util.List;

public class GetKeyWordInfo {
    private String code;
    private List<String> data;

    public String getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
