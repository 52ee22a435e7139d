/*
 * Looks up the four views of a published-video row in the source view and assigns them to the
 * MyHolder fields, throwing if a required id is missing or holds another view type. unbind nulls
 * the fields and the target.
 */
package com.minerio.ring.diy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class MyPublishVideoAdapter$MyHolder_ViewBinding<T extends MyPublishVideoAdapter.MyHolder> implements Unbinder {
  protected T target;

  public MyPublishVideoAdapter$MyHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.iv_pub_state = Utils.findRequiredViewAsType(source, R.id.iv_pub_state, "field 'iv_pub_state'", ImageView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    target.tv_video_name = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'tv_video_name'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target null and throws, so the binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_photo = null;
    target.iv_pub_state = null;
    target.ivSelect = null;
    target.tv_video_name = null;

    this.target = null;
  }
}
