/*
 * Id and display value pair for one album type; both start null.
 */
package com.minerio.ring.model;

public class AlbumTypeInfo {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
