/*
 * Binds GuideActivity's views from a root view. Each required view is found by id and cast to its
 * field's type, and the skip, know-more and promo views get debouncing listeners that forward
 * clicks to target.onClick. unbind reverses this by clearing the target's view fields and
 * detaching the listeners.
 */
package com.minerio.ring.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views are kept here so unbind can detach their listeners.
     */
    private View view2131297472;
    private View view2131297213;
    private View view2131296818;

    public GuideActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onClick'");
        target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
        view2131297472 = view;
        // DebouncingOnClickListener drops a click that follows another before the main thread has
        // run again. This adds to the activity's own 1500 ms check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
        target.ivActive = Utils.findRequiredViewAsType(source, R.id.iv_active, "field 'ivActive'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_know_more, "field 'rlKnowMore' and method 'onClick'");
        target.rlKnowMore = Utils.castView(view, R.id.rl_know_more, "field 'rlKnowMore'", RelativeLayout.class);
        view2131297213 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_active, "field 'llActive' and method 'onClick'");
        target.llActive = Utils.castView(view, R.id.ll_active, "field 'llActive'", LinearLayout.class);
        view2131296818 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvSkip = null;
        target.ivGuide = null;
        target.ivActive = null;
        target.rlKnowMore = null;
        target.llActive = null;

        view2131297472.setOnClickListener(null);
        view2131297472 = null;
        view2131297213.setOnClickListener(null);
        view2131297213 = null;
        view2131296818.setOnClickListener(null);
        view2131296818 = null;

        this.target = null;
    }
}
