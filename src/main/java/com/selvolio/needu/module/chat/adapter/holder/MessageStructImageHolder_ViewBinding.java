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

/**
 * Fills MessageStructImageHolder's four card view fields from the row view by resource id. unbind
 * sets them all back to null and may be called only once per binding.
 */
public class MessageStructImageHolder_ViewBinding implements Unbinder {
  private MessageStructImageHolder holder;

  @UiThread
  public MessageStructImageHolder_ViewBinding(MessageStructImageHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws on a missing id or a wrong view type, so the card layout must
    // contain all four views with these exact types.
    holder.layoutStructLoversDraw = Utils.findRequiredViewAsType(source, R.id.layout_struct_lovers_draw, "field 'layoutStructLoversDraw'", RelativeLayout.class);
    holder.structLoversDrawTitle = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_title, "field 'structLoversDrawTitle'", TextView.class);
    holder.structLoversDrawContent = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_content, "field 'structLoversDrawContent'", TextView.class);
    holder.structLoversDrawImage = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_image, "field 'structLoversDrawImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageStructImageHolder holder = this.holder;
    // The holder is cleared before its fields, so a second unbind throws rather than silently
    // clearing them again.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.layoutStructLoversDraw = null;
    holder.structLoversDrawTitle = null;
    holder.structLoversDrawContent = null;
    holder.structLoversDrawImage = null;
  }
}
