/*
 * Icon URL and nickname pair, both read-only and null until filled.
 */
package com.minerio.ring.model;

public class LikeImgInfo {
    private String iconUrl;
    private String nickName;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNickName() {
        return nickName;
    }
}
