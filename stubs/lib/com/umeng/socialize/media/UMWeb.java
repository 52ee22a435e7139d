// Stand-in for a class of the Umeng share SDK, which no registry serves; written for this app.
package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's link media: the URL to share.
 */
public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
