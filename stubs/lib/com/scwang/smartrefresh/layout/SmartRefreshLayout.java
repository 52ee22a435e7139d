// Stand-in for a class of the SmartRefreshLayout library, which no registry serves; written for this app.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh, not on a registry): a layout
 * around one content view. Pulling down at the top of the content, or autoRefresh, calls onRefresh;
 * pulling up at the end of the content, or scrolling to its end, calls onLoadMore. finishRefresh,
 * finishLoadMore and setNoMoreData end those states. A text header and a ClassicsFooter show the
 * state above and below the content. Only the members the app calls.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView header;
    private final ClassicsFooter footer;
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;

    private View content;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean noMoreData;
    private int state = IDLE;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private float downY;
    private int dragging; // 1 pulling down, -1 pulling up, 0 not dragging
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextSize(14);
        header.setTextColor(0xFF666666);
        header.setText("下拉刷新");
        footer = new ClassicsFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content();
    }

    /** The content is the first child that is not the header or the footer. */
    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    content = child;
                    break;
                }
            }
            if (header.getParent() == null) {
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
                addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
            }
            if (content != null) {
                content.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                        // Scrolling to the end of the content loads more.
                        if (enableAutoLoadMore && state == IDLE && dragging == 0 && canPullUp()
                                && content.canScrollVertically(-1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
        return content;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View c = content();
        int w = 0;
        int h = 0;
        if (c != null) {
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            w = c.getMeasuredWidth();
            h = c.getMeasuredHeight();
        }
        w = resolveSize(w, widthMeasureSpec);
        h = resolveSize(h, heightMeasureSpec);
        setMeasuredDimension(w, h);
        header.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        footer.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        if (content != null) {
            content.layout(0, 0, w, h);
        }
        header.layout(0, -headerHeight, w, 0);
        footer.layout(0, h, w, h + footerHeight);
        applyOffset();
    }

    private boolean canPullDown() {
        return enableRefresh && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (!enableLoadMore || noMoreData || content == null || content.canScrollVertically(1)) {
            return false;
        }
        return loadMoreWhenContentNotFull || content.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                dragging = 0;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0 && state == IDLE) {
                    float dy = y - downY;
                    if (dy > touchSlop && canPullDown()) {
                        dragging = 1;
                    } else if (dy < -touchSlop && canPullUp()) {
                        dragging = -1;
                    }
                    if (dragging != 0) {
                        downY = y;
                        cancelAnimator();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging != 0) {
                    float dy = (y - downY) / 2;
                    offset = dragging > 0 ? Math.max(0, dy) : Math.min(0, dy);
                    if (dragging > 0) {
                        header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                    } else {
                        footer.setText(-offset >= footerHeight ? "释放立即加载" : ClassicsFooter.REFRESH_FOOTER_PULLING);
                    }
                    applyOffset();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    int d = dragging;
                    dragging = 0;
                    if (d > 0 && offset >= headerHeight) {
                        startRefresh();
                    } else if (d < 0 && -offset >= footerHeight) {
                        startLoadMore();
                    } else {
                        animateOffset(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        state = REFRESHING;
        header.setText("正在刷新...");
        animateOffset(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        footer.setText(ClassicsFooter.REFRESH_FOOTER_LOADING);
        animateOffset(-footerHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void applyOffset() {
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(offset);
        footer.setTranslationY(offset);
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateOffset(float to) {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                offset = (Float) a.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    // The look-and-feel switches below are accepted and left at this layout's one behaviour.

    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        // Like the switches after it, this does nothing in the stub, and enableRefresh and
        // enableLoadMore stay as they were. In the library, pure scroll mode turns off both
        // refresh and load-more and keeps only the over-scroll bounce.
        return this;
    }

    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Starts a refresh on the next pass of the main looper, as if pulled down. */
    public boolean autoRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE && content() != null) {
                    startRefresh();
                }
            }
        });
        // The stub always returns true, even when a refresh or load is already running or refresh
        // is disabled. The posted runnable checks only for IDLE and a content view, so it starts a
        // refresh even after setEnableRefresh(false). The library returns false and does nothing
        // in those cases.
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The stub ends the refresh at once. The library's no-argument finishRefresh works out a
        // delay, so the open header stays visible for a short minimum time before it closes.
        return finishRefresh(0);
    }

    public RefreshLayout finishRefresh(int delayed) {
        run(delayed, new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING) {
                    state = IDLE;
                    header.setText("刷新完成");
                    animateOffset(0);
                }
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // As with finishRefresh(), the stub closes the footer at once. The library's no-argument
        // version waits until the footer has been open for a short minimum time.
        return finishLoadMore(0);
    }

    public RefreshLayout finishLoadMore(int delayed) {
        run(delayed, new Runnable() {
            @Override
            public void run() {
                if (state == LOADING) {
                    state = IDLE;
                    footer.setText(noMoreData ? ClassicsFooter.REFRESH_FOOTER_NOTHING : ClassicsFooter.REFRESH_FOOTER_FINISH);
                    animateOffset(0);
                }
            }
        });
        return this;
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (state != LOADING) {
            footer.setText(noMoreData ? ClassicsFooter.REFRESH_FOOTER_NOTHING : ClassicsFooter.REFRESH_FOOTER_PULLING);
        }
        return this;
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    public boolean isLoading() {
        return state == LOADING;
    }

    private void run(int delayed, Runnable r) {
        if (delayed > 0) {
            handler.postDelayed(r, delayed);
        } else {
            r.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
        handler.removeCallbacksAndMessages(null);
    }
}
