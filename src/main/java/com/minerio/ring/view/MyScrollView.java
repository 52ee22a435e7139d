/*
 * Passes every scroll position change of a ScrollView on to one optional listener. The listener
 * receives the new and previous offsets.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public interface OnScrollChanged {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    /**
     * Holds a single listener; setting another replaces it, and null stops the callbacks.
     */
    private OnScrollChanged onScrollChanged;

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
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass runs first, so the scroll state is already updated when the listener is
        // called. The null check makes the listener optional.
        super.onScrollChanged(x, y, oldX, oldY);
        if (onScrollChanged != null) {
            onScrollChanged.onScrollChanged(x, y, oldX, oldY);
        }
    }
}
