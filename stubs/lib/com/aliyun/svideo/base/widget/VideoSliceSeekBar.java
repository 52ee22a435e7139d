// Stand-in for a class of the aliyun svideo SDK, which no registry serves; written for this app.
package com.aliyun.svideo.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for aliyun svideo's VideoSliceSeekBar (the SDK is not on a registry): two thumbs that
 * mark a range over a thumbnail strip, as percentages 0-100 kept at least the minimum gap apart,
 * with the area outside the range shaded and an optional line at the playing position. Moving a
 * thumb reports both values and which thumb moved (0 left, 1 right).
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void seekBarValueChanged(float leftThumb, float rightThumb, int whichSideChange);

        void onSeekStart();

        void onSeekEnd();
    }

    private final Paint shadePaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final float thumbWidth;
    private SeekBarChangeListener listener;
    private float left = 0;
    private float right = 100;
    private float minDiff = 0;
    private boolean showFrameProgress;
    private float frameProgress;
    private int dragging = -1;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = 12 * density;
        shadePaint.setColor(0x99000000);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(0xFFFFFFFF);
        progressPaint.setStrokeWidth(2 * density);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** The smallest gap between the thumbs, in percent. */
    public void setProgressMinDiff(int percent) {
        minDiff = Math.max(0, Math.min(100, percent));
        right = Math.max(right, Math.min(100, left + minDiff));
        invalidate();
    }

    public void showFrameProgress(boolean show) {
        showFrameProgress = show;
        invalidate();
    }

    /** The playing position as a fraction 0-1 of the whole bar. */
    public void setFrameProgress(float progress) {
        frameProgress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    private float track() {
        return Math.max(1, getWidth() - 2 * thumbWidth);
    }

    private float xOf(float percent) {
        return thumbWidth + track() * percent / 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float lx = xOf(left);
        float rx = xOf(right);
        canvas.drawRect(0, 0, lx, h, shadePaint);
        canvas.drawRect(rx, 0, getWidth(), h, shadePaint);
        canvas.drawRect(lx - thumbWidth, 0, lx, h, thumbPaint);
        canvas.drawRect(rx, 0, rx + thumbWidth, h, thumbPaint);
        canvas.drawLine(lx, 0, rx, 0, thumbPaint);
        canvas.drawLine(lx, h, rx, h, thumbPaint);
        if (showFrameProgress) {
            float px = xOf(frameProgress * 100);
            canvas.drawLine(px, 0, px, h, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float lx = xOf(left) - thumbWidth / 2;
                float rx = xOf(right) + thumbWidth / 2;
                dragging = Math.abs(x - lx) <= Math.abs(x - rx) ? 0 : 1;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onSeekStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    float value = Math.max(0, Math.min(100, (x - thumbWidth) * 100 / track()));
                    if (dragging == 0) {
                        left = Math.max(0, Math.min(value, right - minDiff));
                    } else {
                        right = Math.min(100, Math.max(value, left + minDiff));
                    }
                    invalidate();
                    if (listener != null) {
                        listener.seekBarValueChanged(left, right, dragging);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0) {
                    dragging = -1;
                    if (listener != null) {
                        listener.onSeekEnd();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
