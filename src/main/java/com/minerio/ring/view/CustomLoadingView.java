/*
 * Spins a red 270-degree arc with round caps around the view, once per second. When the view is
 * attached, a new animator starts and sets startAngle on each frame, then invalidates. setFinish
 * cancels and drops the animator and also runs on detach, so a view that is attached again starts
 * over with a fresh animator.
 */
package com.minerio.ring.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.minerio.ring.R;

/**
 * 加载中的转圈动画：显示时开始旋转，setFinish() 停止
 */
public class CustomLoadingView extends View {
    private Paint paint;
    private RectF rectF = new RectF();
    private float startAngle;
    private ValueAnimator animator;

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.new_red));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Linear 0 to 360 over 1000ms, repeated forever, gives a constant rotation speed.
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        setFinish();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // The arc bounds are inset by half the 4dp stroke so the rounded stroke stays inside the
        // view; padding is not taken into account.
        rectF.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(rectF, startAngle, 270, false, paint);
    }

    /**
     * 停止动画，可重复调用
     */
    public void setFinish() {
        // The null check and reset make further calls, including the one on detach, do nothing.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
