/*
 * Finds the personal-info holder's avatar, four text views and three layouts by id in the row view
 * and writes them into the holder's fields. unbind reverses this exactly once by nulling each
 * field and dropping the holder.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessagePersonalInfoHolder_ViewBinding implements Unbinder {
  private MessagePersonalInfoHolder target;

  /**
   * Runs when the holder is created; every lookup is required, so a layout missing any of these
   * ids fails here with the quoted field name rather than later in bindItem.
   */
  @UiThread
  public MessagePersonalInfoHolder_ViewBinding(MessagePersonalInfoHolder target, View source) {
    this.target = target;

    target.sdvAvatar = Utils.findRequiredViewAsType(source, R.id.sdv_personalinfo_avatar, "field 'sdvAvatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_personalinfo_username, "field 'tvUsername'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_personalinfo_city, "field 'tvCity'", TextView.class);
    target.tvFortune = Utils.findRequiredViewAsType(source, R.id.tv_personalinfo_fortune, "field 'tvFortune'", TextView.class);
    target.tvCharm = Utils.findRequiredViewAsType(source, R.id.tv_personalinfo_charm, "field 'tvCharm'", TextView.class);
    // llFortune and llCharm are the blocks bindItem hides when the treasure or charm count is zero
    // or less; llCard is the area that takes the profile click.
    target.llFortune = Utils.findRequiredViewAsType(source, R.id.treasure_layout, "field 'llFortune'", LinearLayout.class);
    target.llCharm = Utils.findRequiredViewAsType(source, R.id.charm_layout, "field 'llCharm'", LinearLayout.class);
    target.llCard = Utils.findRequiredViewAsType(source, R.id.ll_personalinfo_card, "field 'llCard'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MessagePersonalInfoHolder target = this.target;
    // A repeated unbind throws instead of silently doing nothing, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first means the binding keeps no reference to the holder after unbind
    // returns.
    this.target = null;

    target.sdvAvatar = null;
    target.tvUsername = null;
    target.tvCity = null;
    target.tvFortune = null;
    target.tvCharm = null;
    target.llFortune = null;
    target.llCharm = null;
    target.llCard = null;
  }
}
