/*
 * Draws a pink 90-degree arc inside the padding while spinning is set. Each onDraw advances the
 * angle 10 degrees and schedules another redraw 16ms later, so one turn takes 36 frames, about
 * 576ms. stopSpinning clears the flag and the angle, so the next onDraw returns early and the
 * redraw loop stops.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旋转的圆弧加载动画：spin() 开始转动，stopSpinning() 停止
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean spinning = false;
    private float startAngle = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF4081"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        startAngle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        float half = paint.getStrokeWidth() / 2;
        // Inset by padding plus half the stroke so the 4dp stroke stays within the padded area.
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(rect, startAngle, 90, false, paint);
        // The modulo keeps the angle between 0 and 350 in steps of 10.
        startAngle = (startAngle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
