/*
 * Connects a PublishDiyDialog to its inflated layout. The constructor looks up each view by id,
 * casts it into the dialog's fields and routes clicks on the picture button, close icon and
 * publish button to the dialog's onClick. It keeps those three views so that unbind can detach
 * their listeners. unbind also clears the dialog's fields, after which the dialog must not touch
 * them.
 */
package com.minerio.ring.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerio.ring.R;

public class PublishDiyDialog_ViewBinding<T extends PublishDiyDialog> implements Unbinder {
  protected T target;

  private View btnSelectPictureView;

  private View ivCloseView;

  private View btnPublishView;

  public PublishDiyDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the view
    // has another type, so a layout change fails at bind time rather than later.
    target.etRingName = Utils.findRequiredViewAsType(source, R.id.etRingName, "field 'etRingName'", EditText.class);
    target.tvRingIconName = Utils.findRequiredViewAsType(source, R.id.tvRingIconName, "field 'tvRingIconName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSelectPicture, "field 'btnSelectPicture' and method 'onClick'");
    target.btnSelectPicture = Utils.castView(view, R.id.btnSelectPicture, "field 'btnSelectPicture'", Button.class);
    btnSelectPictureView = view;
    // DebouncingOnClickListener debounces quick repeated taps before forwarding the click to the
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPublish, "method 'onClick'");
    btnPublishView = view;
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
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etRingName = null;
    target.tvRingIconName = null;
    target.btnSelectPicture = null;
    target.tvName = null;
    target.tvDesc = null;

    btnSelectPictureView.setOnClickListener(null);
    btnSelectPictureView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    btnPublishView.setOnClickListener(null);
    btnPublishView = null;

    this.target = null;
  }
}
