/*
 * Connects MessagePkGameHolder to its layout. The constructor finds the card container, title,
 * content and icon views by id, checks each against the expected widget type and stores it in the
 * matching holder field. unbind sets all four fields back to null and forgets the holder, so the
 * holder must not touch these views afterwards. Calling unbind a second time throws
 * IllegalStateException.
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

public class MessagePkGameHolder_ViewBinding implements Unbinder {
  private MessagePkGameHolder target;

  @UiThread
  public MessagePkGameHolder_ViewBinding(MessagePkGameHolder target, View view) {
    this.target = target;

    // Each lookup throws if its id is absent from the view or the view has another type, so a
    // layout lacking any of these four ids fails when the binding is built.
    target.layoutStructLoversDraw = Utils.findRequiredViewAsType(view, R.id.layout_struct_lovers_draw, "field 'layoutStructLoversDraw'", RelativeLayout.class);
    target.structLoversDrawTitle = Utils.findRequiredViewAsType(view, R.id.struct_lovers_draw_title, "field 'structLoversDrawTitle'", TextView.class);
    target.structLoversDrawContent = Utils.findRequiredViewAsType(view, R.id.struct_lovers_draw_content, "field 'structLoversDrawContent'", TextView.class);
    target.structLoversDrawImage = Utils.findRequiredViewAsType(view, R.id.struct_lovers_draw_image, "field 'structLoversDrawImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagePkGameHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutStructLoversDraw = null;
    target.structLoversDrawTitle = null;
    target.structLoversDrawContent = null;
    target.structLoversDrawImage = null;
  }
}
