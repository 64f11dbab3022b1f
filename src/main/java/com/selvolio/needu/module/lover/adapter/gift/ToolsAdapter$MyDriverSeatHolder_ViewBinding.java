/*
 * Connects the seven views of one store tool card to ToolsAdapter.MyDriverSeatHolder and releases
 * them. The constructor looks up each id under the source view, checks its type and stores it on
 * the holder. unbind clears the holder reference first and then nulls every field, so calling it
 * twice throws instead of acting on an emptied holder.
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

public class ToolsAdapter$MyDriverSeatHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the check in unbind relies on that.
   */
  private ToolsAdapter.MyDriverSeatHolder target;

  @UiThread
  public ToolsAdapter$MyDriverSeatHolder_ViewBinding(ToolsAdapter.MyDriverSeatHolder target,
      View source) {
    this.target = target;

    // The lookup throws, naming the field, if the layout lacks this id or holds another view type
    // there.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_tools_type, "field 'tvType'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_tools_image, "field 'ivImage'", ImageView.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tv_tools_preview, "field 'tvPreview'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_tools_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_tools_price, "field 'tvPrice'", TextView.class);
    target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_tools_ask, "field 'tvAsk'", TextView.class);
    target.tvBuy = Utils.findRequiredViewAsType(source, R.id.tv_tools_buy, "field 'tvBuy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsAdapter.MyDriverSeatHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.ivImage = null;
    target.tvPreview = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvAsk = null;
    target.tvBuy = null;
  }
}
