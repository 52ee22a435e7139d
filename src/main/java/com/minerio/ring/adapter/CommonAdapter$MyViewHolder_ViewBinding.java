/*
 * Attaches the two image views of a CommonAdapter row to a MyViewHolder by view id, and detaches
 * them on unbind. Utils.findRequiredViewAsType throws, naming the quoted field, if a view is
 * missing or has the wrong type. unbind works once, and a second call throws IllegalStateException
 * because the target has already been cleared.
 */
package com.minerio.ring.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class CommonAdapter$MyViewHolder_ViewBinding<T extends CommonAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  public CommonAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivChooseIcon = Utils.findRequiredViewAsType(source, R.id.iv_choose_icon, "field 'ivChooseIcon'", ImageView.class);
    target.ivItem = Utils.findRequiredViewAsType(source, R.id.iv_item, "field 'ivItem'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivChooseIcon = null;
    target.ivItem = null;

    // Clearing the target is what makes the check at the top of unbind reject a second call.
    this.target = null;
  }
}
