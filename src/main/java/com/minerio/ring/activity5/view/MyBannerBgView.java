/*
 * Draws a blurred, top-to-bottom fading copy of a given bitmap in place of the ImageView's own
 * image. initBitmap blurs the bitmap and rebuilds its alpha on a new thread, stores the result in
 * myBitmap and signals myHandler, which triggers a redraw. onDraw then paints that bitmap, and
 * draws nothing before it is ready.
 */
package com.minerio.ring.activity5.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.minerio.ring.R;
import com.minerio.ring.util.ImageFilter;

public class MyBannerBgView extends AppCompatImageView{
    private Context context;
    private Bitmap myBitmap;
    private boolean is_get_Bitmap=false;
    /**
     * Built at construction, so it handles messages on the constructing thread's Looper and asks
     * for a redraw once the worker has stored the bitmap.
     */
    private Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postInvalidate();
        }
    };
    public MyBannerBgView(Context context) {
        super(context);
        this.context=context;
    }

    public MyBannerBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initDrawable(attrs);
    }

    public MyBannerBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initDrawable(attrs);
    }


    private void initDrawable(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyBannerBgView);
        array.getBoolean(0, false);
        array.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the ImageView's own drawable is never painted and the
        // view stays blank until myBitmap is set.
        if (myBitmap != null) {
            Paint paint1 = new Paint();
            Rect src = new Rect();
            Rect dst = new Rect();
            // Source and destination are both the view's size, so the top-left part of the bitmap
            // is copied 1:1 without scaling.
            src.set(0, 0, getWidth(), getHeight());
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(myBitmap, src, dst, paint1);
        }
    }

    /**
     * 设置背景图，在后台线程模糊并渐变处理后重绘
     *
     * @param bitmap
     */
    public void initBitmap(final Bitmap bitmap) {
        // Each call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap copy = ImageFilter.blurBitmap(context, bitmap, 20f,0.8f);
                copy = changeColor(copy);
                // The bitmap is stored before the message is sent, so the redraw triggered by it
                // sees the new bitmap.
                myBitmap = copy;
                myHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    // 透明度从上到下逐渐减小
    private Bitmap changeColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        int index = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = bitmap.getPixel(j, i);
                // Alpha falls linearly by row. With a height of 100, row 0 gets 255, row 50 gets
                // 127 and row 99 gets 2, so it never reaches 0.
                float alpha = (float) (height - i) / height * 255;
                pix[index++] = Color.argb((int) alpha,Color.red(pixel),Color.green(pixel),Color.blue(pixel));
            }
        }
        // The bitmap passed in is recycled, so it must not be used after this call.
        bitmap.recycle();
        // ARGB_4444 stores 4 bits per channel, so the gradient is cut down to 16 alpha steps.
        bitmap = Bitmap.createBitmap(pix, width, height, Bitmap.Config.ARGB_4444);
        return bitmap;
    }
    /**
     * Drawable转Bitmap
     *
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        // A BitmapDrawable gives back its existing bitmap. Any other drawable is rendered at its
        // intrinsic size, or at the view's size when its intrinsic size is not positive (a
        // ColorDrawable reports -1). A view that has not been laid out then has size 0, and
        // createBitmap throws IllegalArgumentException.
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }

}
