/*
 * ButterKnife binding for MobileSetRingChoose. The constructor finds the four display views and
 * the three clickable views in the inflated layout and routes each click through a
 * DebouncingOnClickListener to target.onClick. The clickable views are kept in fields so that
 * unbind can detach their listeners. unbind can run once; a second call throws
 * IllegalStateException because target has been cleared.
 */
package com.minerio.ring.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class MobileSetRingChoose_ViewBinding<T extends MobileSetRingChoose> implements Unbinder {
  protected T target;

  /**
   * Keeps the close_dialog view so unbind can remove its listener; the next two fields do the same
   * for ly_from_call and ly_to_call.
   */
  private View view2131296449;

  private View view2131296867;

  private View view2131296868;

  public MobileSetRingChoose_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type; the
    // quoted text names the field in that error.
    target.ivToCall = Utils.findRequiredViewAsType(source, R.id.iv_to_call, "field 'ivToCall'", ImageView.class);
    target.tvToCall = Utils.findRequiredViewAsType(source, R.id.tv_to_call, "field 'tvToCall'", TextView.class);
    target.tvToTag = Utils.findRequiredViewAsType(source, R.id.tv_to_tag, "field 'tvToTag'", TextView.class);
    target.tvToCallDesc = Utils.findRequiredViewAsType(source, R.id.tv_to_call_desc, "field 'tvToCallDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_dialog, "method 'onClick'");
    view2131296449 = view;
    // All three listeners call the same target.onClick, which tells the views apart by id; the
    // debouncing base class drops a click that arrives while a previous one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_from_call, "method 'onClick'");
    view2131296867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_to_call, "method 'onClick'");
    view2131296868 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivToCall = null;
    target.tvToCall = null;
    target.tvToTag = null;
    target.tvToCallDesc = null;

    view2131296449.setOnClickListener(null);
    view2131296449 = null;
    view2131296867.setOnClickListener(null);
    view2131296867 = null;
    view2131296868.setOnClickListener(null);
    view2131296868 = null;

    // target is cleared last, so a repeated unbind reaches the null check above and throws.
    this.target = null;
  }
}
