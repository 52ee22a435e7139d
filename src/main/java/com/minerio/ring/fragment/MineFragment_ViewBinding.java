/*
 * Connects MineFragment's annotated fields to views in its inflated layout, forwards clicks from
 * eleven of them to MineFragment.onClick, and undoes all of this in unbind. The constructor looks
 * up each id in source, checks the view's type and stores it on the target. For clickable ids it
 * also keeps the view in a private field, so unbind can detach the listener later. unbind may run
 * at most once per binder: it clears the target fields, removes each listener and drops the
 * target, and a second call throws.
 */
package com.minerio.ring.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Each of these private fields holds a view that was given a click listener, so unbind can
   * remove exactly those listeners without another lookup.
   */
  private View llRingMVView;

  private View llMineDIYView;

  private View llMineCollectView;

  private View tvMineNameView;

  private View ivMineSettingView;

  private View tvCRBTReplaceView;

  private View rlCRBTView;

  private View tvMinePhoneReplaceView;

  private View tvMineAlarmReplaceView;

  private View tvSmsRingReplaceView;

  private View llMyDIYView;

  @UiThread
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from
    // source or the view has another type. A layout change that removes or retypes a view
    // therefore fails here at bind time rather than as a later null.
    target.tvRingCount = Utils.findRequiredViewAsType(source, R.id.tvRingCount, "field 'tvRingCount'", TextView.class);
    // Reused for every clickable view: each one is looked up as a plain View, then cast, then
    // saved and given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.llRingMV, "field 'llRingMV' and method 'onClick'");
    // The cast is separate from the lookup so the same View object can be stored both on the
    // target field and in the binder's own field below.
    target.llRingMV = Utils.castView(view, R.id.llRingMV, "field 'llRingMV'", LinearLayout.class);
    llRingMVView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances. After a click it
    // ignores clicks on any debounced view until a runnable it posts turns them back on, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same target.onClick with the clicked view, and that method
        // switches on v.getId() to choose the action.
        target.onClick(p0);
      }
    });
    target.tvDIYCount = Utils.findRequiredViewAsType(source, R.id.tvDIYCount, "field 'tvDIYCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llMineDIY, "field 'llMineDIY' and method 'onClick'");
    target.llMineDIY = Utils.castView(view, R.id.llMineDIY, "field 'llMineDIY'", LinearLayout.class);
    llMineDIYView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCollectCount = Utils.findRequiredViewAsType(source, R.id.tvCollectCount, "field 'tvCollectCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llMineCollect, "field 'llMineCollect' and method 'onClick'");
    target.llMineCollect = Utils.castView(view, R.id.llMineCollect, "field 'llMineCollect'", LinearLayout.class);
    llMineCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llMineLayout and ivHead are bound as fields only and get no listener.
    target.llMineLayout = Utils.findRequiredViewAsType(source, R.id.llMineLayout, "field 'llMineLayout'", LinearLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvMineName, "field 'tvMineName' and method 'onClick'");
    target.tvMineName = Utils.castView(view, R.id.tvMineName, "field 'tvMineName'", TextView.class);
    tvMineNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same lookup, cast, store and listener sequence as above, repeated for each remaining
    // clickable id listed in MineFragment's @OnClick.
    view = Utils.findRequiredView(source, R.id.ivMineSetting, "field 'ivMineSetting' and method 'onClick'");
    target.ivMineSetting = Utils.castView(view, R.id.ivMineSetting, "field 'ivMineSetting'", ImageView.class);
    ivMineSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCRBTName = Utils.findRequiredViewAsType(source, R.id.tvCRBTName, "field 'tvCRBTName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCRBTReplace, "field 'tvCRBTReplace' and method 'onClick'");
    target.tvCRBTReplace = Utils.castView(view, R.id.tvCRBTReplace, "field 'tvCRBTReplace'", TextView.class);
    tvCRBTReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCRBT, "field 'rlCRBT' and method 'onClick'");
    target.rlCRBT = Utils.castView(view, R.id.rlCRBT, "field 'rlCRBT'", RelativeLayout.class);
    rlCRBTView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvMinePhone = Utils.findRequiredViewAsType(source, R.id.tvMinePhone, "field 'tvMinePhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvMinePhoneReplace, "field 'tvMinePhoneReplace' and method 'onClick'");
    target.tvMinePhoneReplace = Utils.castView(view, R.id.tvMinePhoneReplace, "field 'tvMinePhoneReplace'", TextView.class);
    tvMinePhoneReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvMineAlarm = Utils.findRequiredViewAsType(source, R.id.tvMineAlarm, "field 'tvMineAlarm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvMineAlarmReplace, "field 'tvMineAlarmReplace' and method 'onClick'");
    target.tvMineAlarmReplace = Utils.castView(view, R.id.tvMineAlarmReplace, "field 'tvMineAlarmReplace'", TextView.class);
    tvMineAlarmReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSmsRing = Utils.findRequiredViewAsType(source, R.id.tvSmsRing, "field 'tvSmsRing'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSmsRingReplace, "field 'tvSmsRingReplace' and method 'onClick'");
    target.tvSmsRingReplace = Utils.castView(view, R.id.tvSmsRingReplace, "field 'tvSmsRingReplace'", TextView.class);
    tvSmsRingReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyDIY, "field 'llMyDIY' and method 'onClick'");
    target.llMyDIY = Utils.castView(view, R.id.llMyDIY, "field 'llMyDIY'", LinearLayout.class);
    llMyDIYView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the target's view fields first, so the fragment stops holding views that are being
   * destroyed. It then detaches each listener the constructor attached, and nulls target only at
   * the end.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the first call left this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRingCount = null;
    target.llRingMV = null;
    target.tvDIYCount = null;
    target.llMineDIY = null;
    target.tvCollectCount = null;
    target.llMineCollect = null;
    target.llMineLayout = null;
    target.ivHead = null;
    target.tvMineName = null;
    target.ivMineSetting = null;
    target.tvCRBTName = null;
    target.tvCRBTReplace = null;
    target.rlCRBT = null;
    target.tvMinePhone = null;
    target.tvMinePhoneReplace = null;
    target.tvMineAlarm = null;
    target.tvMineAlarmReplace = null;
    target.tvSmsRing = null;
    target.tvSmsRingReplace = null;
    target.llMyDIY = null;

    // Setting the listener to null frees the view from the anonymous listener, which captures
    // target.
    llRingMVView.setOnClickListener(null);
    llRingMVView = null;
    llMineDIYView.setOnClickListener(null);
    llMineDIYView = null;
    llMineCollectView.setOnClickListener(null);
    llMineCollectView = null;
    tvMineNameView.setOnClickListener(null);
    tvMineNameView = null;
    ivMineSettingView.setOnClickListener(null);
    ivMineSettingView = null;
    tvCRBTReplaceView.setOnClickListener(null);
    tvCRBTReplaceView = null;
    rlCRBTView.setOnClickListener(null);
    rlCRBTView = null;
    tvMinePhoneReplaceView.setOnClickListener(null);
    tvMinePhoneReplaceView = null;
    tvMineAlarmReplaceView.setOnClickListener(null);
    tvMineAlarmReplaceView = null;
    tvSmsRingReplaceView.setOnClickListener(null);
    tvSmsRingReplaceView = null;
    llMyDIYView.setOnClickListener(null);
    llMyDIYView = null;

    // Done last, so the guard at the top holds for any later call.
    this.target = null;
  }
}
