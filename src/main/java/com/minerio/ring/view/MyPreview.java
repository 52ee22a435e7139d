/*
 * Inflates the same text layout MyPopupWindow uses, directly inside this LinearLayout.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.minerio.ring.R;

public class MyPreview extends LinearLayout {
    public MyPreview(Context context) {
        super(context);
        init();
    }

    public MyPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Attaches the inflated views as children of this view. Every constructor calls this, so
        // each way of creating the view gets them.
        inflate(getContext(), R.layout.layout_scroll_view_text, this);
    }
}
