/*
 * Binds indexActiveDialog. It assigns the dialog's ivActive field from the iv_active view and
 * routes clicks on iv_active and iv_close to onClick through debouncing listeners. Both views are
 * required, so construction throws if the layout lacks either one. unbind nulls ivActive, detaches
 * both listeners and clears the target; calling it twice throws IllegalStateException.
 */
package com.minerio.ring.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class indexActiveDialog_ViewBinding<T extends indexActiveDialog> implements Unbinder {
  protected T target;

  private View view2131296748;

  private View view2131296753;

  public indexActiveDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_active, "field 'ivActive' and method 'onClick'");
    // castView throws if iv_active is not an ImageView, so changing its type in the layout fails
    // here at bind time.
    target.ivActive = Utils.castView(view, R.id.iv_active, "field 'ivActive'", ImageView.class);
    view2131296748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131296753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivActive = null;

    view2131296748.setOnClickListener(null);
    view2131296748 = null;
    view2131296753.setOnClickListener(null);
    view2131296753 = null;

    this.target = null;
  }
}
