/*
 * Stores bitmaps under a string key and looks them up by that key.
 */
package com.minerio.ring.interfaces;

import android.graphics.Bitmap;

public interface ImageCache {

    public abstract void putBitmap(String key, Bitmap bitmap);

    public abstract Bitmap getBitmap(String key);
}
