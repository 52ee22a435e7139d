// Stand-in for a class of the Umeng share SDK, which no registry serves; written for this app.
package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's media base: what is shared (a link, a video or an image) with its
 * title, thumbnail and description. The stand-in shares nothing, so these are only kept.
 */
public abstract class BaseMediaObject {

    protected String title;
    protected String description;
    protected UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
