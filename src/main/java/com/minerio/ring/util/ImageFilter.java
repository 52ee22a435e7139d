/*
 * Makes a blurred image by shrinking the bitmap first, so the blur works on far fewer pixels.
 */
package com.minerio.ring.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.minerio.ring.activity5.util.ImageUtil;

/**
 * 图片滤镜
 */
public class ImageFilter {

    /**
     * 先按 scale 缩小再模糊，返回缩小后的模糊图（显示时由控件放大）。
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, float scale) {
        // A 1080x1920 bitmap at scale 0.1 becomes 108x192; Math.max keeps at least 1 pixel for
        // very small scales.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // radius is rounded to an int, so 7.6 becomes 8.
        return ImageUtil.toBlur(small, Math.round(radius));
    }
}
