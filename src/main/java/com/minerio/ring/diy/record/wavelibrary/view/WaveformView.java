package com.minerio.ring.diy.record.wavelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The recorder's waveform of a finished recording (a SoundFile), with a playback cursor: the part
 * left of the cursor is drawn as played.
 */
public class WaveformView extends com.minerio.ring.diy.editor.view.WaveformView {

    private int mPlayback = -1;
    private int mPlayFinish;
    private final Paint mPlayedPaint = new Paint();
    private final Paint mCursorPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayedPaint.setColor(Color.rgb(153, 153, 153));
        mCursorPaint.setColor(Color.rgb(34, 34, 34));
        mCursorPaint.setStrokeWidth(2);
    }

    /** Empty space kept above and below the waveform, in pixels. */
    public void setLine_offset(int lineOffset) {
        mLineOffset = lineOffset;
        invalidate();
    }

    /** The x position of a playback time, the whole recording spanning the view's width. */
    public int millisecsToPixels(int msecs) {
        if (mSoundFile == null || mSoundFile.getNumFrames() == 0) {
            return 0;
        }
        long totalMs = (long) mSoundFile.getNumFrames() * mSoundFile.getSamplesPerFrame() * 1000L / mSoundFile.getSampleRate();
        return (int) Math.min(getWidth(), (long) msecs * getWidth() / Math.max(1, totalMs));
    }

    /** Cursor position in pixels; -1 hides the cursor. */
    public void setPlayback(int pos) {
        mPlayback = pos;
        invalidate();
    }

    /** 1 draws the whole recording as played, 0 only the part left of the cursor. */
    public void setPlayFinish(int playFinish) {
        mPlayFinish = playFinish;
        invalidate();
    }

    @Override
    protected Paint columnPaint(int x) {
        if (mPlayFinish == 1 || x < mPlayback) {
            return mPlayedPaint;
        }
        return super.columnPaint(x);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPlayback >= 0) {
            canvas.drawLine(mPlayback, 0, mPlayback, getHeight(), mCursorPaint);
        }
    }
}
