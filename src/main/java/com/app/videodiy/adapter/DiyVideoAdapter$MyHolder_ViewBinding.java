/*
 * Looks up the eight child views of one finished-video row in the given root view and stores them
 * in the holder's fields, and clears them again on unbind. The constructor fills every field from
 * its view id; unbind nulls the same fields and drops the holder reference, so a second unbind
 * call fails.
 */
package com.app.videodiy.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerio.ring.R;

/**
 * T is the holder being bound, and the binding keeps it only until unbind.
 */
public class DiyVideoAdapter$MyHolder_ViewBinding<T extends DiyVideoAdapter.MyHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DiyVideoAdapter$MyHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the row layout must contain all eight ids with these view classes.
    target.diy_video_item_img = Utils.findRequiredViewAsType(source, R.id.diy_video_item_img, "field 'diy_video_item_img'", ImageView.class);
    target.diy_video_item_name = Utils.findRequiredViewAsType(source, R.id.diy_video_item_name, "field 'diy_video_item_name'", TextView.class);
    target.flMask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'flMask'", FrameLayout.class);
    target.ll_edit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
    target.ll_delete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
    target.ll_set_ring = Utils.findRequiredViewAsType(source, R.id.ll_set_ring, "field 'll_set_ring'", LinearLayout.class);
    target.llPublishVideo = Utils.findRequiredViewAsType(source, R.id.ll_publish_video, "field 'llPublishVideo'", LinearLayout.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The reference is set to null at the end of the first unbind, so a repeated call ends here
    // with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.diy_video_item_img = null;
    target.diy_video_item_name = null;
    target.flMask = null;
    target.ll_edit = null;
    target.ll_delete = null;
    target.ll_set_ring = null;
    target.llPublishVideo = null;
    target.iv_more = null;

    // Clearing the reference is what marks the bindings as cleared for the check above.
    this.target = null;
  }
}
