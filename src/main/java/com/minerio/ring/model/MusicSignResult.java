/*
 * Pairs an int code with a MusicSignInfo list, which is null until filled.
 */
package com.minerio.ring.model;

import java.util.List;

public class MusicSignResult {
    private int code;
    private List<MusicSignInfo> data;

    public int getCode() {
        return code;
    }

    public List<MusicSignInfo> getData() {
        return data;
    }
}
