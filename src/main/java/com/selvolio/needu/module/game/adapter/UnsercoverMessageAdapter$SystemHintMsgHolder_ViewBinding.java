/*
 * Binds the single content text view of the system hint row. It implements Unbinder directly
 * rather than extending the common message binding, because its holder extends BaseItemHolder and
 * has no title or name fields. Unbind may run only once; a second call throws.
 */
package com.selvolio.needu.module.game.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UnsercoverMessageAdapter$SystemHintMsgHolder_ViewBinding implements Unbinder {
  private UnsercoverMessageAdapter.SystemHintMsgHolder target;

  @UiThread
  public UnsercoverMessageAdapter$SystemHintMsgHolder_ViewBinding(
      UnsercoverMessageAdapter.SystemHintMsgHolder target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_voicemsg_item_system, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnsercoverMessageAdapter.SystemHintMsgHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}
