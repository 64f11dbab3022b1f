/*
 * Looks up the avatar, name, breakup date and make-up views of an ExListAdapter.ExViewHolder row
 * by id in the source view, checks each type and stores it in the holder. unbind() nulls the four
 * fields again. A second unbind throws IllegalStateException because target has already been
 * cleared.
 */
package com.selvolio.needu.module.lover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ExListAdapter$ExViewHolder_ViewBinding implements Unbinder {
  private ExListAdapter.ExViewHolder target;

  @UiThread
  public ExListAdapter$ExViewHolder_ViewBinding(ExListAdapter.ExViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this throw, and the error names the field.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_breakup_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_breakup_name, "field 'tvName'", TextView.class);
    target.tvBreakUpDate = Utils.findRequiredViewAsType(source, R.id.tv_breakup_date, "field 'tvBreakUpDate'", TextView.class);
    target.tvMakeUp = Utils.findRequiredViewAsType(source, R.id.tv_breakup_make_up, "field 'tvMakeUp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExListAdapter.ExViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail.
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvBreakUpDate = null;
    target.tvMakeUp = null;
  }
}
