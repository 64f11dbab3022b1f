/*
 * Fills the seven view fields of a tools-store row holder from the row's root view and clears them
 * again on unbind. Each lookup throws if its id is missing or if the view is not the declared
 * TextView or ImageView class, so the row layout must contain all seven ids. The constructor must
 * run on the UI thread before the holder reads its fields.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ToolsStoreAdapter$ToolsViewHolder_ViewBinding implements Unbinder {

  private ToolsStoreAdapter.ToolsViewHolder target;

  @UiThread
  public ToolsStoreAdapter$ToolsViewHolder_ViewBinding(ToolsStoreAdapter.ToolsViewHolder target,
      View source) {
    this.target = target;

    target.mType = Utils.findRequiredViewAsType(source, R.id.tv_tools_type, "field 'mType'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_tools_image, "field 'mImage'", ImageView.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.tv_tools_preview, "field 'mPreview'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_tools_name, "field 'mName'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.tv_tools_price, "field 'mPrice'", TextView.class);
    target.mAsk = Utils.findRequiredViewAsType(source, R.id.tv_tools_ask, "field 'mAsk'", TextView.class);
    target.mBuy = Utils.findRequiredViewAsType(source, R.id.tv_tools_buy, "field 'mBuy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsStoreAdapter.ToolsViewHolder target = this.target;
    // Only one unbind is allowed; the first call nulls target and a later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These resets mirror the constructor's assignments one for one, so a field added to the
    // holder must be added in both places.
    target.mType = null;
    target.mImage = null;
    target.mPreview = null;
    target.mName = null;
    target.mPrice = null;
    target.mAsk = null;
    target.mBuy = null;
  }
}
