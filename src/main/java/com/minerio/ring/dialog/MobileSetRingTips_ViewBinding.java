/*
 * Binds the views of a MobileSetRingTips layout to its fields and sends taps on the confirm
 * button, the close icon and the container to the target's single onClick method. The constructor
 * looks up each view by id in the source view and fails if one is absent. It keeps the tapped
 * views so unbind can detach their listeners. unbind clears the target's fields, the listeners and
 * then the target reference, so a second call throws.
 */
package com.minerio.ring.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class MobileSetRingTips_ViewBinding<T extends MobileSetRingTips> implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind treats null as the sign that the bindings
     * were already cleared.
     */
    protected T target;
    /**
     * These three views are kept here only so unbind can remove their listeners; the close and
     * container views get no field on the target.
     */
    private View sureBtnView;
    private View closeView;
    private View containerView;

    public MobileSetRingTips_ViewBinding(final T target, View source) {
        this.target = target;
        View view = source;

        target.tvRingName = Utils.findRequiredViewAsType(source, R.id.tv_ringName, "field 'tvRingName'", TextView.class);
        target.tvMobileVideoDesc = Utils.findRequiredViewAsType(source, R.id.tv_mobile_video_desc, "field 'tvMobileVideoDesc'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        // findRequiredView throws if the id is missing; the description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.sure_btn, "field 'sureBtn' and method 'onClick'");
        target.sureBtn = Utils.castView(view, R.id.sure_btn, "field 'sureBtn'", Button.class);
        sureBtnView = view;
        // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.v5_welfare_dialog_close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Tapping the container also calls onClick, so the target has to tell the sources apart by
        // the view it is passed.
        view = Utils.findRequiredView(source, R.id.clContainer, "method 'onClick'");
        containerView = view;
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
        // A repeated unbind fails here because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvRingName = null;
        target.tvMobileVideoDesc = null;
        target.webView = null;
        target.sureBtn = null;

        sureBtnView.setOnClickListener(null);
        sureBtnView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        containerView.setOnClickListener(null);
        containerView = null;

        // Cleared last so the guard above catches any later call.
        this.target = null;
    }
}
