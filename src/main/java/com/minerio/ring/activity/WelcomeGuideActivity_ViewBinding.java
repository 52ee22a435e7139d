/*
 * Connects WelcomeGuideActivity's vpWelcome field to the view with id vpWelcome in the given
 * source view, requiring that view to exist and be a CustomViewPager. unbind sets that field and
 * the stored target to null; a second call finds no target and throws IllegalStateException.
 */
package com.minerio.ring.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerio.ring.R;
import com.minerio.ring.view.CustomViewPager;

public class WelcomeGuideActivity_ViewBinding<T extends WelcomeGuideActivity> implements Unbinder {
    protected T target;

    @UiThread
    public WelcomeGuideActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.vpWelcome = Utils.findRequiredViewAsType(source, R.id.vpWelcome, "field 'vpWelcome'", CustomViewPager.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vpWelcome = null;

        this.target = null;
    }
}
