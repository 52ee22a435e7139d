/*
 * Holds only a String list under data, without any code field.
 */
package com.minerio.ring.model;

import java.util.List;

public class MonthListInfo {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
