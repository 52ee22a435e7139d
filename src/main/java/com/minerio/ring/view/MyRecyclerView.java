/*
 * Makes a RecyclerView measure to the full height of its items instead of being limited by its
 * parent's height.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //自行设置heightMeasureSpec的值
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // The height spec passed in is replaced by an AT_MOST spec of the largest encodable size,
        // so the list takes the height its content needs. Only the width still follows the parent.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
