/*
 * Reports how far this ScrollView has been scrolled vertically to a single listener. Each
 * onOverScrolled call, and each onScrollChanged call on platforms below Gingerbread, passes the
 * current scrollY to handleScrollY. That method picks one of three bands and fires the matching
 * callback. The top and bottom flags returned by the getters are set separately, by
 * updateScrollState and checkScrollState, which report through notifyScrollChangedListeners.
 */
package com.minerio.ring.activity5.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {

    private boolean isScrolledToTop = true; // 当前是否在顶部
    private boolean isScrolledToBottom = false; // 当期是否在底部

    /**
     * Pixel thresholds on scrollY. Offsets from mid1 to mid2 inclusive (300 to 900) fall between
     * the bands, so handleScrollY fires nothing for them.
     */
    private int mid2 = 900;
    private int mid1 = 300;

    /**
     * Holds a single listener: each call to the setter replaces the previous one, and passing null
     * silences every callback.
     */
    private ISmartScrollChangedListener mSmartScrollChangedListener;

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }



    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        handleScrollY(scrollY);
    }

    /**
     * 判断滚动了多少
     * @param scrollY
     */
    private void handleScrollY(int scrollY){
        // The branches are checked in order and only the first match fires. For example, 20 gives
        // top, 120 gives mid1, 500 gives nothing and 901 gives mid2. A callback fires on every
        // call, not only when the band changes, so listeners see repeats while scrolling inside
        // one band.
        if (scrollY < 40){
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToTop();
            }
        } else if (scrollY < mid1){

            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToMid1();
            }
        } else if (scrollY > mid2){

            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToMid2();
            }
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // On older platforms the position is read with getScrollY() here, so the same band logic
        // still runs.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
            handleScrollY(getScrollY());
        }
    }

    private void updateScrollState(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // A zero offset counts as top only when clampedY is set. Any other offset counts as bottom
        // only when clampedY is set.
        if(scrollY == 0){ // 在顶部
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        }else{
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;
        }
        notifyScrollChangedListeners();
    }

    private void checkScrollState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Log.e("SmartScrollView","move_"+getScrollY());
            if(getScrollY() == 0) { // 在顶部
                isScrolledToTop = true;
                isScrolledToBottom = false;
            }else { // 底部
                // The bottom is reached when the offset plus the inner visible height equals the
                // child's height. For example, with a view height of 800, no padding and a child
                // of 2000, this happens at scrollY 1200. The check needs a child at index 0.
                if((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight())){
                    isScrolledToBottom = true;
                    isScrolledToTop = false;
                }else{
                    isScrolledToTop = false;
                    isScrolledToBottom = false;
                }
            }
            notifyScrollChangedListeners();
        }
    }

    private void notifyScrollChangedListeners() {
        // Top takes precedence over bottom. When neither flag is set, nothing is reported.
        if (isScrolledToTop) {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToTop();
                Log.e("SmartScrollView","onScrolledToTop");
            }
        } else if (isScrolledToBottom) {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToBottom();
                Log.e("SmartScrollView","onScrolledToBottom");
            }
        }
    }

    public interface ISmartScrollChangedListener {

        /**
         * 在顶部的具体呈现
         */
        public void onScrolledToTop();

        /**
         * 在底部的具体呈现
         */
        public void onScrolledToBottom();

        /**
         * 轻微滑动时的呈现
         */
        public void onScrolledToMid1();


        /**
         * 滑动到中间的呈现
         */
        public void onScrolledToMid2();

    }

    /**
     * Reflects only what updateScrollState or checkScrollState last computed; handleScrollY never
     * changes these flags.
     */
    public boolean isScrolledToTop() {
        return isScrolledToTop;
    }

    public boolean isScrolledToBottom() {
        return isScrolledToBottom;
    }

}
