// Stand-in for a class of the handmark PullToRefresh library, which no registry serves; written for this app.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Stand-in for handmark PullToRefresh's PullToRefreshBase (the library is not on a registry): a
 * vertical layout holding a list (the refreshable view) between a header and a footer label.
 * Pulling down at the top of the list (modes PULL_FROM_START, BOTH) or up at its end (BOTH) far
 * enough and releasing calls the OnRefreshListener2; onRefreshComplete hides the label again.
 * Only the members the app calls.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        /**
         * The stub has only three modes. The library's Mode also has PULL_FROM_END and
         * MANUAL_REFRESH_ONLY, so code that names those does not build against this stub.
         */
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends AbsListView> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout startLayout;
    private final LoadingLayout endLayout;
    private final int triggerHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    private boolean refreshing;
    private float downY;
    private LoadingLayout pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The stub uses a fixed trigger distance of 60 dp. The library takes the trigger distance
        // from the measured size of its loading layout.
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        startLayout = new LoadingLayout(context, "下拉刷新", "正在刷新...", "松开以刷新");
        endLayout = new LoadingLayout(context, "上拉加载更多", "正在加载...", "松开加载更多");
        refreshableView = createRefreshableView(context, attrs);
        addView(startLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(endLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }

    /**
     * Only OnRefreshListener2 is accepted here. The library also has a setOnRefreshListener
     * overload for the single-method OnRefreshListener.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final LoadingLayout start = includeStart ? startLayout : null;
        final LoadingLayout end = includeEnd ? endLayout : null;
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (start != null) start.setPullLabel(label);
                if (end != null) end.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (start != null) start.setRefreshingLabel(label);
                if (end != null) end.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (start != null) start.setReleaseLabel(label);
                if (end != null) end.setReleaseLabel(label);
            }
        };
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        // The labels drop back to zero height at once. The library scrolls its header and footer
        // back with an animation.
        startLayout.show(0, false);
        endLayout.show(0, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                pulling = null;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null && !refreshing) {
                    float dy = y - downY;
                    if (dy > touchSlop && mode != Mode.DISABLED && !refreshableView.canScrollVertically(-1)) {
                        pulling = startLayout;
                    } else if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
                        pulling = endLayout;
                    }
                    if (pulling != null) {
                        downY = y;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pulling != null) {
                    int height = (int) Math.max(0, Math.abs(y - downY) / 2);
                    pulling.show(height, false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    LoadingLayout released = pulling;
                    pulling = null;
                    if (released.getLayoutParams().height >= triggerHeight) {
                        refreshing = true;
                        released.show(triggerHeight, true);
                        if (refreshListener != null) {
                            if (released == startLayout) {
                                refreshListener.onPullDownToRefresh(this);
                            } else {
                                refreshListener.onPullUpToRefresh(this);
                            }
                        }
                    } else {
                        released.show(0, false);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The header or footer label; its height follows the pull. */
    private class LoadingLayout extends TextView {
        private CharSequence pullLabel;
        private CharSequence refreshingLabel;
        private CharSequence releaseLabel;

        LoadingLayout(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
            super(context);
            pullLabel = pull;
            refreshingLabel = refreshing;
            releaseLabel = release;
            setGravity(Gravity.CENTER);
            setTextSize(14);
            setTextColor(0xFF666666);
        }

        void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }

        void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }

        void show(int height, boolean refreshing) {
            setText(refreshing ? refreshingLabel : height >= triggerHeight ? releaseLabel : pullLabel);
            getLayoutParams().height = height;
            requestLayout();
        }
    }
}
