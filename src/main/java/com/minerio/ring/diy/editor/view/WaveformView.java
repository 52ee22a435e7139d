package com.minerio.ring.diy.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.minerio.ring.diy.soundfile.CheapSoundFile;

/**
 * Draws the whole waveform of a sound file across the view's width: one vertical line per pixel
 * column, as high as the loudest frame in that column, mirrored around the middle.
 */
public class WaveformView extends View {

    protected CheapSoundFile mSoundFile;
    /** Empty space kept above and below the waveform, in pixels. */
    protected int mLineOffset;
    private float mDensity = 1.0f;
    private float[] mHeights;
    private final Paint mLinePaint = new Paint();
    private final Paint mCenterPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setAntiAlias(false);
        mLinePaint.setColor(Color.rgb(245, 69, 92));
        mCenterPaint.setColor(Color.rgb(204, 204, 204));
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        mHeights = null;
        invalidate();
    }

    /** Recomputes the column heights for the given screen density and redraws. */
    public void recomputeHeights(float density) {
        mDensity = density;
        mHeights = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeights = null;
    }

    /** Column heights from 0 to 1, one per pixel of width. */
    private float[] computeHeights(int width) {
        float[] heights = new float[width];
        int frames = mSoundFile.getNumFrames();
        int[] gains = mSoundFile.getFrameGains();
        int maxGain = 1;
        for (int i = 0; i < frames; i++) {
            maxGain = Math.max(maxGain, gains[i]);
        }
        for (int x = 0; x < width; x++) {
            int from = (int) ((long) x * frames / width);
            int to = Math.max(from + 1, (int) ((long) (x + 1) * frames / width));
            int gain = 0;
            for (int i = from; i < to && i < frames; i++) {
                gain = Math.max(gain, gains[i]);
            }
            heights[x] = (float) gain / maxGain;
        }
        return heights;
    }

    /** Colour of the column at x; the recorder's view marks the part already played. */
    protected Paint columnPaint(int x) {
        return mLinePaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int center = getHeight() / 2;
        mCenterPaint.setStrokeWidth(mDensity);
        canvas.drawLine(0, center, width, center, mCenterPaint);
        if (mSoundFile == null || mSoundFile.getNumFrames() == 0 || width == 0) {
            return;
        }
        if (mHeights == null || mHeights.length != width) {
            mHeights = computeHeights(width);
        }
        float half = Math.max(0, center - mLineOffset);
        for (int x = 0; x < width; x++) {
            float h = Math.max(1, mHeights[x] * half);
            canvas.drawLine(x, center - h, x, center + h, columnPaint(x));
        }
    }
}
