/*
 * Connects a MyFollowHolder to its row view. The constructor fills the portrait, name, charm,
 * treasure and follow-action views plus the charm and treasure container views, and unbind sets
 * all seven fields and its target reference back to null. A second unbind throws
 * IllegalStateException.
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

public class MyFollowAdapter$MyFollowHolder_ViewBinding implements Unbinder {
  private MyFollowAdapter.MyFollowHolder target;

  @UiThread
  public MyFollowAdapter$MyFollowHolder_ViewBinding(MyFollowAdapter.MyFollowHolder target, View source) {
    this.target = target;

    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_item_my_follow_img, "field 'ivPortrait'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_my_follow_name, "field 'tvName'", TextView.class);
    target.tvCharm = Utils.findRequiredViewAsType(source, R.id.text_charm, "field 'tvCharm'", TextView.class);
    target.tvTreasure = Utils.findRequiredViewAsType(source, R.id.text_treasure, "field 'tvTreasure'", TextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_item_my_follow_action, "field 'tvFollow'", TextView.class);
    // The two containers are bound as plain Views, so only their ids are checked, not their type.
    // The five lookups above also throw an exception naming the field when their view is missing
    // or of another type.
    target.charmLy = Utils.findRequiredView(source, R.id.charm_layout, "field 'charmLy'");
    target.treasureLy = Utils.findRequiredView(source, R.id.treasure_layout, "field 'treasureLy'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFollowAdapter.MyFollowHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPortrait = null;
    target.tvName = null;
    target.tvCharm = null;
    target.tvTreasure = null;
    target.tvFollow = null;
    target.charmLy = null;
    target.treasureLy = null;
  }
}
