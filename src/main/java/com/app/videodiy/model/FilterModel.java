/*
 * Holds the display name of one entry in the filter list; name stays null until setName is called.
 */
package com.app.videodiy.model;

/**
 * 滤镜列表的一项
 */
public class FilterModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
