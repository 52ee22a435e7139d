/*
 * Draws progress as a clockwise arc starting at the top of the view, with a red stroke of fixed
 * width. setProgress stores the value and triggers a redraw. onDraw turns progress out of total
 * into a sweep angle.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.minerio.ring.R;

public class MyProgressBar extends View {
    private Paint progressPaint;
    private int progress = 0;
    /**
     * The denominator for the sweep; it must be non-zero, since progress / total is computed on
     * every draw.
     */
    private int total = 100;

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(getResources().getColor(R.color.new_red));
        progressPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.qb_px_3));
        progressPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        // The arc's box is inset by the full stroke width on every side, so the stroke, centred on
        // the path, is not clipped at the view edges.
        float right = width - progressPaint.getStrokeWidth();
        float bottom = height - progressPaint.getStrokeWidth();

        RectF rect = new RectF(progressPaint.getStrokeWidth(), progressPaint.getStrokeWidth(), right, bottom);
        // The float cast avoids integer division. For example, progress 25 with total 100 gives
        // 0.25 * 360 = 90 degrees, where int math would give 0. Progress above total sweeps more
        // than a full circle.
        float sweepAngle = ((float) progress / total) * 360;

        // Angle 270 is the 12 o'clock position, and a positive sweep runs clockwise. useCenter
        // false draws an open arc, not a pie slice.
        canvas.drawArc(rect, 270, sweepAngle, false, progressPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Does not call invalidate(), so the new maximum shows only on the next redraw, such as the
     * next setProgress call.
     */
    public void setMax(int total) {
        this.total = total;
    }
}
