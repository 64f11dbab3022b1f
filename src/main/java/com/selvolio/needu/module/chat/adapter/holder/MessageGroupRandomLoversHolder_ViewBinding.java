/*
 * Connects MessageGroupRandomLoversHolder's four view fields to views looked up by id in the row
 * layout, and disconnects them on unbind. The constructor must run before bindItem touches the
 * fields, and unbind may run only once.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageGroupRandomLoversHolder_ViewBinding implements Unbinder {
  private MessageGroupRandomLoversHolder target;

  @UiThread
  public MessageGroupRandomLoversHolder_ViewBinding(MessageGroupRandomLoversHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing or
    // the view has another type. A layout change therefore fails when the holder is built rather
    // than at bind.
    target.layoutStructLoversDraw = Utils.findRequiredViewAsType(source, R.id.layout_struct_lovers_draw, "field 'layoutStructLoversDraw'", RelativeLayout.class);
    target.structLoversDrawTitle = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_title, "field 'structLoversDrawTitle'", TextView.class);
    target.structLoversDrawContent = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_content, "field 'structLoversDrawContent'", TextView.class);
    target.structLoversDrawImage = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_image, "field 'structLoversDrawImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageGroupRandomLoversHolder target = this.target;
    // A second unbind throws because the first one cleared target. Nulling the fields lets the
    // views be collected while the holder object lives on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutStructLoversDraw = null;
    target.structLoversDrawTitle = null;
    target.structLoversDrawContent = null;
    target.structLoversDrawImage = null;
  }
}
