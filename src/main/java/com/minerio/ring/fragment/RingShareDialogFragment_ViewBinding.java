/*
 * Butter Knife binding for the ring share dialog. The constructor finds four share ImageViews and
 * a Cancel TextView in source and stores them in target's fields. All five forward taps,
 * debounced, to the single target.onClick, which tells them apart by the view it receives. unbind
 * clears the fields and listeners, and may run only once.
 */
package com.minerio.ring.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

/**
 * Binds RingShareDialogFragment's four share icons and Cancel and sends their taps to target.onClick.
 */
public class RingShareDialogFragment_ViewBinding<T extends RingShareDialogFragment> implements Unbinder {
  protected T target;

  private View[] clickViews;

  @UiThread
  public RingShareDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivRingShareWX = Utils.findRequiredViewAsType(source, R.id.ivRingShareWX, "field 'ivRingShareWX' and method 'onClick'", ImageView.class);
    target.ivRingShareWXP = Utils.findRequiredViewAsType(source, R.id.ivRingShareWXP, "field 'ivRingShareWXP' and method 'onClick'", ImageView.class);
    target.ivRingShareQQ = Utils.findRequiredViewAsType(source, R.id.ivRingShareQQ, "field 'ivRingShareQQ' and method 'onClick'", ImageView.class);
    target.ivRingShareWB = Utils.findRequiredViewAsType(source, R.id.ivRingShareWB, "field 'ivRingShareWB' and method 'onClick'", ImageView.class);
    // Despite its iv prefix, the cancel control is bound as a TextView, so its field in the
    // fragment must have that type.
    target.ivRingShareCancel = Utils.findRequiredViewAsType(source, R.id.ivRingShareCancel, "field 'ivRingShareCancel' and method 'onClick'", TextView.class);
    // Holds the same five views so the constructor and unbind handle them in one loop each.
    clickViews = new View[] {target.ivRingShareWX, target.ivRingShareWXP, target.ivRingShareQQ, target.ivRingShareWB, target.ivRingShareCancel};
    for (View view : clickViews) {
      // A tap arriving before the debouncer's reset runs on the main thread is dropped, so a quick
      // double tap fires once.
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

    target.ivRingShareWX = null;
    target.ivRingShareWXP = null;
    target.ivRingShareQQ = null;
    target.ivRingShareWB = null;
    target.ivRingShareCancel = null;

    // Listeners are removed so the views no longer reference target once unbound.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    this.target = null;
  }
}
