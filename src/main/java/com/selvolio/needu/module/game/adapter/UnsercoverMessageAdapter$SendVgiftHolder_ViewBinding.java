/*
 * Binds the gift message row: the inherited binding first fills the title and name fields, then
 * this one adds the gift text and gift image. Each level keeps its own target field, so unbind
 * clears this level's fields and then passes on to the parent, which checks and clears its own
 * target.
 */
package com.selvolio.needu.module.game.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UnsercoverMessageAdapter$SendVgiftHolder_ViewBinding extends UnsercoverMessageAdapter$MsgCommonHolder_ViewBinding {
  private UnsercoverMessageAdapter.SendVgiftHolder target;

  @UiThread
  public UnsercoverMessageAdapter$SendVgiftHolder_ViewBinding(
      UnsercoverMessageAdapter.SendVgiftHolder target, View source) {
    // The parent lookups must run first against the same source view, because the holder's title
    // and name live in the surrounding bubble layout.
    super(target, source);
    this.target = target;

    target.tvVgiftContent = Utils.findRequiredViewAsType(source, R.id.tv_ucmsg_item_vgift_content, "field 'tvVgiftContent'", TextView.class);
    target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_ucmsg_item_vgift_img, "field 'ivGift'", ImageView.class);
  }

  @Override
  public void unbind() {
    UnsercoverMessageAdapter.SendVgiftHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVgiftContent = null;
    target.ivGift = null;

    // Called last so that this level's fields are already null by the time the parent clears the
    // shared ones.
    super.unbind();
  }
}
