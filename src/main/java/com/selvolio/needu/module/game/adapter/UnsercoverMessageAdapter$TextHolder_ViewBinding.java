/*
 * Binds the content text view of the text message row after the parent binding has filled title
 * and name. Unbind clears content, then defers to the parent; a repeated call throws at whichever
 * level is checked first.
 */
package com.selvolio.needu.module.game.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UnsercoverMessageAdapter$TextHolder_ViewBinding extends UnsercoverMessageAdapter$MsgCommonHolder_ViewBinding {
  private UnsercoverMessageAdapter.TextHolder target;

  @UiThread
  public UnsercoverMessageAdapter$TextHolder_ViewBinding(
      UnsercoverMessageAdapter.TextHolder target, View source) {
    super(target, source);
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.iv_ucmsg_item_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    UnsercoverMessageAdapter.TextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;

    super.unbind();
  }
}
