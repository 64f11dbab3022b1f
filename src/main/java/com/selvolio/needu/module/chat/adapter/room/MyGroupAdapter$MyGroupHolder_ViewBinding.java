/*
 * Attaches the image, name and invite views of one group row to a MyGroupAdapter.MyGroupHolder and
 * detaches them on unbind. Each view is found by id inside the row view, and a missing or wrongly
 * typed view throws. unbind may be called only once per binding.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MyGroupAdapter$MyGroupHolder_ViewBinding implements Unbinder {
  private MyGroupAdapter.MyGroupHolder target;

  @UiThread
  public MyGroupAdapter$MyGroupHolder_ViewBinding(MyGroupAdapter.MyGroupHolder target, View source) {
    this.target = target;

    // Throws if the id is absent from source or the view is not of the given class.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.item_my_group_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_my_group_name, "field 'tvName'", TextView.class);
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.item_my_group_invite, "field 'tvInvite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupAdapter.MyGroupHolder target = this.target;
    // The target is nulled before the fields are cleared, so a repeated unbind fails at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvName = null;
    target.tvInvite = null;
  }
}
