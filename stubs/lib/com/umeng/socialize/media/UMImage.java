// Stand-in for a class of the Umeng share SDK, which no registry serves; written for this app.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng share's image media: a drawable resource, an image URL or a bitmap.
 */
public class UMImage extends BaseMediaObject {

    private final Object image;

    public UMImage(Context context, int resId) {
        image = resId;
    }

    public UMImage(Context context, String url) {
        image = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        image = bitmap;
    }
}
