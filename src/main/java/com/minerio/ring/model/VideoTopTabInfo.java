/*
 * One video category tab, with read-only typeId and display name.
 */
package com.minerio.ring.model;

public class VideoTopTabInfo {
    private String typeId;
    private String name;

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }
}
