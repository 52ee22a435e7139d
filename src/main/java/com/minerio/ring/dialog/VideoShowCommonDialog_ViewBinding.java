/*
 * Connects VideoShowCommonDialog's close view and action button to its onClick method through
 * debouncing listeners, and keeps both views so that unbind can detach them. findRequiredView
 * throws if either view is missing from the layout. unbind clears the listeners and the target and
 * can succeed only once; a second call throws IllegalStateException.
 */
package com.minerio.ring.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class VideoShowCommonDialog_ViewBinding<T extends VideoShowCommonDialog> implements Unbinder {
  protected T target;

  private View view2131297549;

  private View view2131296416;

  public VideoShowCommonDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.v5_welfare_dialog_close, "method 'onClick'");
    view2131297549 = view;
    // The debouncing listener ignores rapid repeated clicks, so one tap burst runs onClick, and
    // with it dismiss, a single time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_action, "method 'onClick'");
    view2131296416 = view;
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

    view2131297549.setOnClickListener(null);
    view2131297549 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;

    this.target = null;
  }
}
