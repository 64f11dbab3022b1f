/*
 * Connects the image, name, source label, body layout and check mark of a dress-up row to a
 * DressUpHolder. The constructor looks up each view by id under the row's root view. unbind
 * releases the views by setting the holder's fields to null.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class DressUpAdapter$DressUpHolder_ViewBinding implements Unbinder {
  private DressUpAdapter.DressUpHolder target;

  @UiThread
  public DressUpAdapter$DressUpHolder_ViewBinding(DressUpAdapter.DressUpHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field if its id is missing or the view
    // has a different type.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mImage'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
    target.mSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'mSource'", TextView.class);
    target.ll_body = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", LinearLayout.class);
    target.ivChecked = Utils.findRequiredViewAsType(source, R.id.iv_checked, "field 'ivChecked'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DressUpAdapter.DressUpHolder target = this.target;
    // Because target is cleared after the first call, calling unbind twice throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mName = null;
    target.mSource = null;
    target.ll_body = null;
    target.ivChecked = null;
  }
}
