/*
 * Attaches MainActivity's rl_active and iv_active views to its rlActive and ivActive fields, and
 * routes clicks on those two views and on rl_active_close to the target's single onClick through
 * debouncing listeners. The click views are kept so unbind can remove the listeners and clear the
 * fields; unbind may run only once.
 */
package com.minerio.ring.activity5;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View rlActiveClickView;

  private View ivActiveClickView;

  private View rlActiveCloseClickView;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error raised when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.rl_active, "field 'rlActive' and method 'onClick'");
    target.rlActive = Utils.castView(view, R.id.rl_active, "field 'rlActive'", RelativeLayout.class);
    rlActiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_active, "field 'ivActive' and method 'onClick'");
    target.ivActive = Utils.castView(view, R.id.iv_active, "field 'ivActive'", ImageView.class);
    ivActiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_active_close has no field; it is kept here only so its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.rl_active_close, "method 'onClick'");
    rlActiveCloseClickView = view;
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
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlActive = null;
    target.ivActive = null;

    rlActiveClickView.setOnClickListener(null);
    rlActiveClickView = null;
    ivActiveClickView.setOnClickListener(null);
    ivActiveClickView = null;
    rlActiveCloseClickView.setOnClickListener(null);
    rlActiveCloseClickView = null;
  }
}
