/*
 * Connects the FrameLayout that holds the invite content to an InviteHolder by looking it up by id
 * under the row's root view. unbind sets that field back to null.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class InviteIncomeListAdapter$InviteHolder_ViewBinding implements Unbinder {
  private InviteIncomeListAdapter.InviteHolder target;

  @UiThread
  public InviteIncomeListAdapter$InviteHolder_ViewBinding(InviteIncomeListAdapter.InviteHolder target,
      View source) {
    this.target = target;

    target.flInvite = Utils.findRequiredViewAsType(source, R.id.fl_invite, "field 'flInvite'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteIncomeListAdapter.InviteHolder target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flInvite = null;
  }
}
