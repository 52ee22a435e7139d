/*
 * Pairs an int code with a HomePageInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class HomePageResultInfo {
    private int code;
    private List<HomePageInfo> data;

    public int getCode() {
        return code;
    }

    public List<HomePageInfo> getData() {
        return data;
    }
}
