/*
 * Fills a member row holder's view fields by looking up each layout id in the row view, and clears
 * those fields again on unbind.
 */
package com.selvolio.needu.module.game.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.MicView;

public class UndercoverMemberAdapter$MemberHolder_ViewBinding implements Unbinder {
  /**
   * The holder is kept until unbind, which sets this field to null to mark the bindings as
   * cleared.
   */
  private UndercoverMemberAdapter.MemberHolder target;

  @UiThread
  public UndercoverMemberAdapter$MemberHolder_ViewBinding(
      UndercoverMemberAdapter.MemberHolder target, View source) {
    this.target = target;

    // If the id is missing or the view has another type, this throws an error that names the field
    // given in the quoted text.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.undercover_item_icon, "field 'iconView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.undercover_item_name, "field 'nameView'", TextView.class);
    // stateLayout is used only as a plain View, so no type check is done.
    target.stateLayout = Utils.findRequiredView(source, R.id.undercover_item_state_layout, "field 'stateLayout'");
    target.stateView = Utils.findRequiredViewAsType(source, R.id.undercover_item_state, "field 'stateView'", ImageView.class);
    target.roleView = Utils.findRequiredViewAsType(source, R.id.undercover_item_role, "field 'roleView'", ImageView.class);
    target.indexView = Utils.findRequiredViewAsType(source, R.id.undercover_item_index, "field 'indexView'", ImageView.class);
    target.actionStateView = Utils.findRequiredViewAsType(source, R.id.undercover_item_action_state, "field 'actionStateView'", ImageView.class);
    target.sayView = Utils.findRequiredViewAsType(source, R.id.undercover_item_mic, "field 'sayView'", MicView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UndercoverMemberAdapter.MemberHolder target = this.target;
    // Calling unbind a second time throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.nameView = null;
    target.stateLayout = null;
    target.stateView = null;
    target.roleView = null;
    target.indexView = null;
    target.actionStateView = null;
    target.sayView = null;
  }
}
