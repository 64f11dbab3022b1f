/*
 * Binds a MessageGuessDrawHolder to the four views of its drawing card by id: the clickable
 * layout, the title, the content and the image. The constructor assigns each view to the matching
 * holder field. unbind nulls all four fields and the stored target, so that a released holder no
 * longer refers to the row's views.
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

public class MessageGuessDrawHolder_ViewBinding implements Unbinder {
  private MessageGuessDrawHolder target;

  @UiThread
  public MessageGuessDrawHolder_ViewBinding(MessageGuessDrawHolder target, View source) {
    this.target = target;

    target.layoutStructLoversDraw = Utils.findRequiredViewAsType(source, R.id.layout_struct_lovers_draw, "field 'layoutStructLoversDraw'", RelativeLayout.class);
    target.structLoversDrawTitle = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_title, "field 'structLoversDrawTitle'", TextView.class);
    target.structLoversDrawContent = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_content, "field 'structLoversDrawContent'", TextView.class);
    target.structLoversDrawImage = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_image, "field 'structLoversDrawImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageGuessDrawHolder target = this.target;
    // A repeated unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutStructLoversDraw = null;
    target.structLoversDrawTitle = null;
    target.structLoversDrawContent = null;
    target.structLoversDrawImage = null;
  }
}
