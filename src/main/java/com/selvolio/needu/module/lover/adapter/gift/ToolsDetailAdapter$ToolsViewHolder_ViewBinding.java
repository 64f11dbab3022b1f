/*
 * Connects the views of one room tool row to ToolsDetailAdapter.ToolsViewHolder and releases them.
 * Four typed views and the foreground overlay are found by id under the source view and assigned
 * to the holder. unbind forgets the holder, nulls those five fields, and throws if run a second
 * time.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ToolsDetailAdapter$ToolsViewHolder_ViewBinding implements Unbinder {
  private ToolsDetailAdapter.ToolsViewHolder target;

  @UiThread
  public ToolsDetailAdapter$ToolsViewHolder_ViewBinding(ToolsDetailAdapter.ToolsViewHolder target,
      View source) {
    this.target = target;

    // Construction throws, naming the field, if any id is missing from the row layout or has
    // another type.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_item_tools_type, "field 'tvType'", TextView.class);
    target.ivTools = Utils.findRequiredViewAsType(source, R.id.iv_item_tools_image, "field 'ivTools'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_msg_tools_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_msg_tools_price, "field 'tvPrice'", TextView.class);
    // Looked up as a plain View, so only the presence of this id is required.
    target.foregroundView = Utils.findRequiredView(source, R.id.item_sendgifts_foreground, "field 'foregroundView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsDetailAdapter.ToolsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.ivTools = null;
    target.tvName = null;
    target.tvPrice = null;
    target.foregroundView = null;
  }
}
