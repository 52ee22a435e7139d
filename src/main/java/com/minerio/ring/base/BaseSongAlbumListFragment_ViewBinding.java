/*
 * ButterKnife binding for BaseSongAlbumListFragment. The constructor finds each annotated view in
 * source by its id and assigns it to the matching field. unbind nulls those fields and drops the
 * target reference.
 */
package com.minerio.ring.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.minerio.ring.R;

public class BaseSongAlbumListFragment_ViewBinding<T extends BaseSongAlbumListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaseSongAlbumListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitleLeft = Utils.findRequiredViewAsType(source, R.id.tvTitleLeft, "field 'tvTitleLeft'", TextView.class);
    target.llTitleLeft = Utils.findRequiredViewAsType(source, R.id.llTitleLeft, "field 'llTitleLeft'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tvTitleRight, "field 'tvTitleRight'", TextView.class);
    target.llTitleRight = Utils.findRequiredViewAsType(source, R.id.llTitleRight, "field 'llTitleRight'", LinearLayout.class);
    target.ptrgvSongAlbumList = Utils.findRequiredViewAsType(source, R.id.ptrgvSongAlbumList, "field 'ptrgvSongAlbumList'", PullToRefreshGridView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleLeft = null;
    target.llTitleLeft = null;
    target.tvTitle = null;
    target.tvTitleRight = null;
    target.llTitleRight = null;
    target.ptrgvSongAlbumList = null;

    this.target = null;
  }
}
