// Stand-in for a class of the vondear RxUI library, which no registry serves; written for this app.
package com.vondear.rxui.view.wheelhorizontal;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for vondear RxUI's AbstractWheel (the library is not on a registry): a vertical wheel
 * showing five items around the current one, between two lines. Dragging scrolls it and it settles
 * on the nearest item (scroll listeners hear the start and the finish); a tap reports the item
 * tapped. Only the members the app calls.
 */
public abstract class AbstractWheel extends ViewGroup {

    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private final int defaultItemHeight;
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int itemHeight;
    private float offset;
    private float downY;
    private float lastY;
    private boolean scrolling;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultItemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < count(); i++) {
            View item = adapter.getItem(i, null, this);
            if (item != null) {
                addView(item);
            }
        }
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        offset = 0;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** animated: moves as a scroll would, so the scroll listeners hear it. */
    public void setCurrentItem(int index, boolean animated) {
        // An index outside 0..count-1 is clamped to the nearest end here, whereas the library's
        // wheel, when it is not cyclic, ignores such an index and keeps its current item.
        index = Math.max(0, Math.min(index, count() - 1));
        if (index == currentItem) {
            return;
        }
        if (animated) {
            notifyScrollingStarted();
        }
        // With animated set, this stub still jumps to the item in a single layout, calling the
        // start and finish listeners back to back around the jump, while the library scrolls there
        // with an animation.
        currentItem = index;
        offset = 0;
        requestLayout();
        if (animated) {
            notifyScrollingFinished();
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingFinished(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        itemHeight = maxHeight > 0 ? maxHeight : defaultItemHeight;
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    private int centerTop() {
        return (getHeight() - itemHeight) / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            int top = centerTop() + (i - currentItem) * itemHeight + (int) offset;
            getChildAt(i).layout(0, top, width, top + itemHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = centerTop();
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                scrolling = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(y - downY) > touchSlop && count() > 0) {
                    scrolling = true;
                    notifyScrollingStarted();
                }
                if (scrolling) {
                    float max = currentItem * itemHeight;
                    float min = -(count() - 1 - currentItem) * itemHeight;
                    offset = Math.max(min, Math.min(max, offset + y - lastY));
                    requestLayout();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    // On release this stub snaps at once to the nearest item. For example, an
                    // offset of -50 with itemHeight 40 moves Math.round(1.25) = 1 item forward.
                    // The library instead flings and animates the settling, so its listeners hear
                    // the finish only once the motion stops.
                    currentItem = Math.max(0, Math.min(count() - 1, currentItem + Math.round(-offset / itemHeight)));
                    offset = 0;
                    requestLayout();
                    notifyScrollingFinished();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && itemHeight > 0) {
                    int index = currentItem + (int) Math.floor((y - centerTop()) / itemHeight);
                    if (index >= 0 && index < count()) {
                        for (OnWheelClickedListener l : new ArrayList<>(clickingListeners)) {
                            l.onItemClicked(this, index);
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
