/*
 * Binds VideoSetRingPreviewActivity's views with ButterKnife: the constructor looks up each
 * required view in source and assigns it to the activity's package-visible fields. It also gives
 * five clickable views a DebouncingOnClickListener that forwards to target.onClick. unbind clears
 * the fields and detaches the listeners, and can run only once.
 */
package com.app.videodiy.activity;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

/**
 * The type parameter lets a subclass of the activity be bound by this same class.
 */
public class VideoSetRingPreviewActivity_ViewBinding<T extends VideoSetRingPreviewActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can detach their listeners.
   */
  private View viewPointOne;
  private View viewAllDefault;
  private View viewTextureview;
  private View viewBack;
  private View viewNext;

  public VideoSetRingPreviewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, when the id is missing from
    // source or has the wrong view type.
    target.ivVideoPreImage = Utils.findRequiredViewAsType(source, R.id.iv_video_pre_image, "field 'ivVideoPreImage'", ImageView.class);
    target.rlVideoPreImage = Utils.findRequiredViewAsType(source, R.id.rl_video_pre_image, "field 'rlVideoPreImage'", RelativeLayout.class);
    target.video_diy_crop_play = Utils.findRequiredViewAsType(source, R.id.video_diy_crop_play, "field 'video_diy_crop_play'", ImageView.class);
    target.video_diy_crop_textureview = Utils.findRequiredViewAsType(source, R.id.video_diy_crop_textureview, "field 'video_diy_crop_textureview'", TextureView.class);
    target.ll_contact = Utils.findRequiredViewAsType(source, R.id.ll_contact, "field 'll_contact'", LinearLayout.class);
    target.ll_from_call = Utils.findRequiredViewAsType(source, R.id.ll_from_call, "field 'll_from_call'", LinearLayout.class);
    target.ll_to_call = Utils.findRequiredViewAsType(source, R.id.ll_to_call, "field 'll_to_call'", LinearLayout.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_point_one, "method 'onClick'");
    viewPointOne = view;
    // DebouncingOnClickListener drops a click that arrives right after an earlier one, so a quick
    // double tap on an apply button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_all_default, "method 'onClick'");
    viewAllDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_diy_crop_next_rl, "method 'onClick'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_diy_crop_back_rl, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_diy_crop_textureview_rl, "method 'onClick'");
    viewTextureview = view;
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
    // target is nulled at the end of this method, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivVideoPreImage = null;
    target.rlVideoPreImage = null;
    target.video_diy_crop_play = null;
    target.video_diy_crop_textureview = null;
    target.ll_contact = null;
    target.ll_from_call = null;
    target.ll_to_call = null;
    target.tv_next = null;

    // Clearing the listeners stops the views from holding references back to the activity.
    viewPointOne.setOnClickListener(null);
    viewPointOne = null;
    viewAllDefault.setOnClickListener(null);
    viewAllDefault = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTextureview.setOnClickListener(null);
    viewTextureview = null;

    this.target = null;
  }
}
