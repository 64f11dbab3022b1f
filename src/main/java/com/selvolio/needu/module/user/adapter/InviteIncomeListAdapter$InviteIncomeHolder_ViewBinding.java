/*
 * Connects the avatar, name, time and diamond views of an invite-income row to an
 * InviteIncomeHolder. The constructor finds each one by id under the row's root view. unbind
 * releases them again by setting each field to null.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class InviteIncomeListAdapter$InviteIncomeHolder_ViewBinding implements Unbinder {
  private InviteIncomeListAdapter.InviteIncomeHolder target;

  @UiThread
  public InviteIncomeListAdapter$InviteIncomeHolder_ViewBinding(
      InviteIncomeListAdapter.InviteIncomeHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup throw an exception that names the field.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_item_invite_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_invite_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_item_invite_time, "field 'tvTime'", TextView.class);
    target.tvDiamond = Utils.findRequiredViewAsType(source, R.id.tv_item_invite_diamond, "field 'tvDiamond'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteIncomeListAdapter.InviteIncomeHolder target = this.target;
    // Repeating unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvDiamond = null;
  }
}
