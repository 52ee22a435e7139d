/*
 * Butter Knife binding for the ring setting dialog. The constructor looks up four TextViews in
 * source and stores them in target's fields. Each view gets its own debouncing listener that
 * forwards taps to target.onClick. unbind clears those fields and listeners, and may run only
 * once.
 */
package com.minerio.ring.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

/**
 * Binds RingSettingDialogFragment's four rows and sends their taps to target.onClick.
 */
public class RingSettingDialogFragment_ViewBinding<T extends RingSettingDialogFragment> implements Unbinder {
  protected T target;

  private View[] clickViews;

  @UiThread
  public RingSettingDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.tvRingsettingPhone = Utils.findRequiredViewAsType(source, R.id.tvRingsettingPhone, "field 'tvRingsettingPhone' and method 'onClick'", TextView.class);
    target.tvRingsettingAlarm = Utils.findRequiredViewAsType(source, R.id.tvRingsettingAlarm, "field 'tvRingsettingAlarm' and method 'onClick'", TextView.class);
    target.tvRingsettingSms = Utils.findRequiredViewAsType(source, R.id.tvRingsettingSms, "field 'tvRingsettingSms' and method 'onClick'", TextView.class);
    target.tvRingsettingCancel = Utils.findRequiredViewAsType(source, R.id.tvRingsettingCancel, "field 'tvRingsettingCancel' and method 'onClick'", TextView.class);
    // Collecting the four views lets the constructor and unbind handle them in one loop each.
    clickViews = new View[] {target.tvRingsettingPhone, target.tvRingsettingAlarm, target.tvRingsettingSms, target.tvRingsettingCancel};
    for (View view : clickViews) {
      // DebouncingOnClickListener drops a tap that arrives before its pending reset runs on the
      // main thread, so a double tap fires once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRingsettingPhone = null;
    target.tvRingsettingAlarm = null;
    target.tvRingsettingSms = null;
    target.tvRingsettingCancel = null;

    // Removing the listeners stops the views from holding a reference to target after unbinding.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    this.target = null;
  }
}
