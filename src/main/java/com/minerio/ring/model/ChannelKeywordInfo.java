/*
 * Holds just a String list under data, with no code field.
 */
package com.minerio.ring.model;

import java.util.List;

public class ChannelKeywordInfo {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
