/*
 * Holds only a ring name String, read-only and null until filled.
 */
package com.minerio.ring.model;

public class SimpleRingInfo {
    private String name;

    public String getName() {
        return name;
    }
}
