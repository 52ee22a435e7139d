package com.minerio.ring.activity5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView whose rows slide sideways to show their menu. A row is a horizontal layout whose last
 * child is the menu, laid out past the right edge; sliding scrolls the row left by up to the
 * menu's width. One row is open at a time, and a touch elsewhere closes it.
 */
public class SideslipListView extends ListView {

    private final int touchSlop;
    private final Scroller scroller;

    private float downX, downY, lastX;
    private View touchItem;
    private int menuWidth;
    private boolean isSliding;
    private boolean swallow;

    private View openItem;
    private View scrollingItem;

    public SideslipListView(Context context) {
        this(context, null);
    }

    public SideslipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                isSliding = false;
                swallow = false;
                touchItem = itemAt((int) downX, (int) downY);
                menuWidth = menuWidth(touchItem);
                if (openItem != null && openItem.getParent() != this) {
                    // The row was rebuilt by the adapter, so it shows closed already.
                    openItem = null;
                }
                if (openItem != null) {
                    // A touch on the open row's menu goes to the menu buttons; any other touch
                    // only closes the row.
                    boolean onMenu = touchItem == openItem && downX > getWidth() - openItem.getScrollX();
                    if (!onMenu) {
                        smoothScroll(openItem, 0);
                        openItem = null;
                        swallow = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSliding(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (swallow) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallow = false;
            }
            return true;
        }
        if (!isSliding && action == MotionEvent.ACTION_MOVE && startSliding(ev)) {
            // The list had the gesture until now: cancel its press and scroll handling.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (isSliding) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    int scrollX = touchItem.getScrollX() + (int) (lastX - ev.getX());
                    touchItem.scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                    lastX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isSliding = false;
                    if (touchItem.getScrollX() > menuWidth / 2) {
                        smoothScroll(touchItem, menuWidth);
                        openItem = touchItem;
                    } else {
                        smoothScroll(touchItem, 0);
                        if (openItem == touchItem) {
                            openItem = null;
                        }
                    }
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts a slide when the finger has moved sideways more than the touch slop and more than it
     * moved up or down.
     */
    private boolean startSliding(MotionEvent ev) {
        if (isSliding) {
            return true;
        }
        if (touchItem == null || menuWidth <= 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            isSliding = true;
            lastX = ev.getX();
            scroller.forceFinished(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private View itemAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());
    }

    private int menuWidth(View item) {
        if (!(item instanceof ViewGroup) || ((ViewGroup) item).getChildCount() < 2) {
            return 0;
        }
        ViewGroup row = (ViewGroup) item;
        return row.getChildAt(row.getChildCount() - 1).getWidth();
    }

    private void smoothScroll(View item, int toX) {
        scroller.forceFinished(true);
        scrollingItem = item;
        int fromX = item.getScrollX();
        scroller.startScroll(fromX, 0, toX - fromX, 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset() && scrollingItem != null) {
            scrollingItem.scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
        super.computeScroll();
    }
}
