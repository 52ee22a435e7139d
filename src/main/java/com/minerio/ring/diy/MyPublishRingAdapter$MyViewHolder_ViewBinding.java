/*
 * Looks up the six views of a published-ring row in the source view and stores them in the
 * holder's fields. A required id that is missing, or that holds another view type, makes the
 * lookup throw. unbind nulls those fields and drops the target, so the binding can be released
 * only once.
 */
package com.minerio.ring.diy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class MyPublishRingAdapter$MyViewHolder_ViewBinding<T extends MyPublishRingAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  public MyPublishRingAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvRingName = Utils.findRequiredViewAsType(source, R.id.tvRingName, "field 'tvRingName'", TextView.class);
    target.tvRingTime = Utils.findRequiredViewAsType(source, R.id.tvRingTime, "field 'tvRingTime'", TextView.class);
    target.ivPublishState = Utils.findRequiredViewAsType(source, R.id.ivPublishState, "field 'ivPublishState'", ImageView.class);
    target.tvPublishState = Utils.findRequiredViewAsType(source, R.id.tvPublishState, "field 'tvPublishState'", TextView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    target.ivRingIcon = Utils.findRequiredViewAsType(source, R.id.iv_ring_icon, "field 'ivRingIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local first, so the null check and the field clearing work on one
    // reference.
    T target = this.target;
    // A second unbind finds the target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRingName = null;
    target.tvRingTime = null;
    target.ivPublishState = null;
    target.tvPublishState = null;
    target.ivSelect = null;
    target.ivRingIcon = null;

    this.target = null;
  }
}
