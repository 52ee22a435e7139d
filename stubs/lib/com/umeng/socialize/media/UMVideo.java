// Stand-in for a class of the Umeng share SDK, which no registry serves; written for this app.
package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's video media: the video URL to share.
 */
public class UMVideo extends BaseMediaObject {

    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}
