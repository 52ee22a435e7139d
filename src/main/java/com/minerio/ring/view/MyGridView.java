/*
 * Makes a GridView measure to the full height of all its rows instead of being capped by its
 * parent's height.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //自行设置heightMeasureSpec的值
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's size bits can hold. With
        // AT_MOST, the grid may grow as tall as its content, and the incoming heightMeasureSpec is
        // ignored.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
