/*
 * Looks up each annotated view of the album detail screen by id in the given root view, stores it
 * in the target's fields, and wires the back area's click to target.onClick(). unbind() reverses
 * this: it nulls every bound field, removes that click listener and drops the target. A second
 * call to unbind() throws IllegalStateException because the target is already null.
 */
package com.minerio.ring.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minerio.ring.R;

public class BaseSongAlbumDetailActivity_ViewBinding<T extends BaseSongAlbumDetailActivity> implements Unbinder {
    /**
     * Held until unbind(); a null value afterwards marks the bindings as cleared.
     */
    protected T target;

    /**
     * Kept so that unbind() can remove the click listener from the same view.
     */
    private View llTitleLeftView;

    @UiThread
    public BaseSongAlbumDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitleLeft = Utils.findRequiredViewAsType(source, R.id.tvTitleLeft, "field 'tvTitleLeft'", TextView.class);
        // The back area is looked up once and serves both as the llTitleLeft field and as the
        // click source; the description names both for the error raised when the view is missing.
        View view = Utils.findRequiredView(source, R.id.llTitleLeft, "field 'llTitleLeft' and method 'onClick'");
        target.llTitleLeft = Utils.castView(view, R.id.llTitleLeft, "field 'llTitleLeft'", LinearLayout.class);
        llTitleLeftView = view;
        // The debouncing listener drops clicks that arrive right after an accepted one, so a quick
        // double tap calls onClick() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tvTitleRight, "field 'tvTitleRight'", TextView.class);
        target.llTitleRight = Utils.findRequiredViewAsType(source, R.id.llTitleRight, "field 'llTitleRight'", LinearLayout.class);
        target.ivAlbumDetailImage = Utils.findRequiredViewAsType(source, R.id.ivAlbumDetailImage, "field 'ivAlbumDetailImage'", ImageView.class);
        target.tvAlbumDetailDesc = Utils.findRequiredViewAsType(source, R.id.tvAlbumDetailDesc, "field 'tvAlbumDetailDesc'", TextView.class);
        target.tvAlbumDetailPlay = Utils.findRequiredViewAsType(source, R.id.tvAlbumDetailPlay, "field 'tvAlbumDetailPlay'", TextView.class);
        target.albumDetailListView = Utils.findRequiredViewAsType(source, R.id.albumDetailListView, "field 'albumDetailListView'", PullToRefreshListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitleLeft = null;
        target.llTitleLeft = null;
        target.tvTitle = null;
        target.tvTitleRight = null;
        target.llTitleRight = null;
        target.ivAlbumDetailImage = null;
        target.tvAlbumDetailDesc = null;
        target.tvAlbumDetailPlay = null;
        target.albumDetailListView = null;

        // Removing the listener stops a late click from reaching a target whose fields are now
        // null.
        llTitleLeftView.setOnClickListener(null);
        llTitleLeftView = null;

        this.target = null;
    }
}
