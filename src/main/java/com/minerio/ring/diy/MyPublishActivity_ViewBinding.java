/*
 * Binds MyPublishActivity's views for ButterKnife. The constructor looks up each required view in
 * source, assigns the activity's package-visible fields, and attaches debouncing click listeners
 * that forward to target.onClick. The close and header-right views get only listeners; their
 * references are kept here so unbind can detach them. unbind nulls the fields, detaches every
 * listener and clears target, so a second call throws.
 */
package com.minerio.ring.diy;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class MyPublishActivity_ViewBinding<T extends MyPublishActivity> implements Unbinder {
    protected T target;
    private View tvRingView;
    private View tvVideoView;
    private View tvDeleteSomeView;
    private View llCloseView;
    private View llPublishRightView;

    /**
     * findRequiredView fails with an exception when an id is absent from the layout; the
     * description string names the field or method in that error.
     */
    public MyPublishActivity_ViewBinding(final T target, View source) {
        this.target = target;

        tvRingView = Utils.findRequiredView(source, R.id.tv_ring, "field 'tvRing' and method 'onClick'");
        target.tvRing = Utils.castView(tvRingView, R.id.tv_ring, "field 'tvRing'", TextView.class);
        // ButterKnife's debouncing wrapper drops a second click that arrives before it re-enables.
        // The ClickUtils checks in onClick apply on top of it.
        tvRingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        tvVideoView = Utils.findRequiredView(source, R.id.tv_video, "field 'tvVideo' and method 'onClick'");
        target.tvVideo = Utils.castView(tvVideoView, R.id.tv_video, "field 'tvVideo'", TextView.class);
        tvVideoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        tvDeleteSomeView = Utils.findRequiredView(source, R.id.tv_delete_some, "field 'tvDeleteSome' and method 'onClick'");
        target.tvDeleteSome = Utils.castView(tvDeleteSomeView, R.id.tv_delete_some, "field 'tvDeleteSome'", TextView.class);
        tvDeleteSomeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three views have no click handling, so they are looked up and cast in one call.
        target.vpMyPublish = Utils.findRequiredViewAsType(source, R.id.vpMyPublish, "field 'vpMyPublish'", ViewPager.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        // No field is bound for these two views; they exist only as click sources routed to
        // onClick.
        llCloseView = Utils.findRequiredView(source, R.id.ll_close, "method 'onClick'");
        llCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        llPublishRightView = Utils.findRequiredView(source, R.id.ll_publish_right, "method 'onClick'");
        llPublishRightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so the second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvRing = null;
        target.tvVideo = null;
        target.tvDeleteSome = null;
        target.vpMyPublish = null;
        target.tvCancel = null;
        target.ivDelete = null;

        // Detaching the listeners drops their references to the activity held through target.
        tvRingView.setOnClickListener(null);
        tvRingView = null;
        tvVideoView.setOnClickListener(null);
        tvVideoView = null;
        tvDeleteSomeView.setOnClickListener(null);
        tvDeleteSomeView = null;
        llCloseView.setOnClickListener(null);
        llCloseView = null;
        llPublishRightView.setOnClickListener(null);
        llPublishRightView = null;

        this.target = null;
    }
}
