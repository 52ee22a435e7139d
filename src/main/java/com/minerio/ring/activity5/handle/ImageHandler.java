/*
 * Builds a share image: a new canvas the size of the background, the top bitmap centred 80 px
 * down, and the left and right bitmaps placed 40 px above the bottom edge. The left and right
 * inputs are recycled afterwards, so callers must not draw them again.
 */
package com.minerio.ring.activity5.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ImageHandler {
    /**
     * <p>       特殊说明：拼接图片 <p><p>
     */
    public static Bitmap creatShareBitmap(Context context, Bitmap bitmapBack, Bitmap bitmapTop, Bitmap bitmapLeft, Bitmap bitmapRight) {
        // 创建与背景同尺寸的图片

        Bitmap bitmap = Bitmap
                .createBitmap(
                        bitmapBack.getWidth(),
                        bitmapBack.getHeight(),
                        Bitmap.Config.ARGB_4444);
        int w = bitmapBack.getWidth();

        int h = bitmapBack.getHeight();

        Canvas canvas = new Canvas(bitmap);
        // 绘制底层图片
        canvas.drawBitmap(bitmapBack, 0, 0, null);

        // The left image starts at x=160 and the right at 180 plus the left width; with a 200 px
        // left image the right starts at 380, leaving a 20 px gap.
        Paint paint1 = new Paint();
        // 绘制顶部图标
        canvas.drawBitmap(bitmapTop, (w - bitmapTop.getWidth()) / 2, 80, paint1);
        // 绘制 左边电影图片
        canvas.drawBitmap(bitmapLeft, 20 * 8, h - bitmapLeft.getHeight() - 40, paint1);
        // 绘制 右边二维码图片
        canvas.drawBitmap(bitmapRight, 20 * 9 + bitmapLeft.getWidth(), h - bitmapRight.getHeight() - 40, paint1);

        canvas.save();
        canvas.restore();
        if (bitmapLeft != null) {
            bitmapLeft.recycle();
        }
        if (bitmapRight != null) {
            bitmapRight.recycle();
        }
        return bitmap;
    }
}
