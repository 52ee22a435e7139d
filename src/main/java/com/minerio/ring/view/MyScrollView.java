package com.minerio.ring.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    /**
     * Despite the names, dx and dy are the new scroll positions passed by View.onScrollChanged,
     * not deltas.
     */
    public interface OnScrollChanged {
        void onScrollChanged(int dx, int dy, int oldX, int oldY);
    }

    private OnScrollChanged onScrollChanged;

    /**
     * One listener only; a new call replaces it and null removes it.
     */
    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onScrollChanged(int dx, int dy, int oldX, int oldY) {
        super.onScrollChanged(dx, dy, oldX, oldY);
        if (onScrollChanged != null) {
            onScrollChanged.onScrollChanged(dx, dy, oldX, oldY);
        }
    }
}
