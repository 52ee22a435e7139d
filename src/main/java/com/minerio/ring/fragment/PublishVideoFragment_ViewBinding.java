/*
 * Connects PublishVideoFragment's three view fields to the views with ids cl_container, rv_video
 * and fresh_video in the given root, and clears them on unbind.
 */
package com.minerio.ring.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerio.ring.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PublishVideoFragment_ViewBinding<T extends PublishVideoFragment> implements Unbinder {
  protected T target;

  public PublishVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, so a layout without
    // these ids fails as soon as it is bound.
    target.clContainer = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'clContainer'", ConstraintLayout.class);
    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rvVideo'", RecyclerView.class);
    target.freshVideo = Utils.findRequiredViewAsType(source, R.id.fresh_video, "field 'freshVideo'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.clContainer = null;
    target.rvVideo = null;
    target.freshVideo = null;

    this.target = null;
  }
}
