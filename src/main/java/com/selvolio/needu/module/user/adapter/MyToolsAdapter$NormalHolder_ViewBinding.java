/*
 * Fills the eight view fields of a MyToolsAdapter.NormalHolder from its item view when this
 * binding is constructed, and unbind() sets them back to null. The holder reference is kept only
 * between those two calls, and a second unbind() throws.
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

public class MyToolsAdapter$NormalHolder_ViewBinding implements Unbinder {
  private MyToolsAdapter.NormalHolder target;

  @UiThread
  public MyToolsAdapter$NormalHolder_ViewBinding(MyToolsAdapter.NormalHolder target, View source) {
    this.target = target;

    // Each lookup is required. If the id is absent from source or its view is not of the given
    // class, the lookup fails, and the quoted field name labels that failure.
    target.mType = Utils.findRequiredViewAsType(source, R.id.tv_tools_type, "field 'mType'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_tools_image, "field 'mImage'", ImageView.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.tv_tools_preview, "field 'mPreview'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_tools_name, "field 'mName'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.tv_tools_price, "field 'mPrice'", TextView.class);
    target.mAsk = Utils.findRequiredViewAsType(source, R.id.tv_tools_ask, "field 'mAsk'", TextView.class);
    target.mBuy = Utils.findRequiredViewAsType(source, R.id.tv_tools_buy, "field 'mBuy'", TextView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_tools_state, "field 'ivState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyToolsAdapter.NormalHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated call hits the check above.
    this.target = null;

    // Nulling every field lets the holder drop its references to the item's views.
    target.mType = null;
    target.mImage = null;
    target.mPreview = null;
    target.mName = null;
    target.mPrice = null;
    target.mAsk = null;
    target.mBuy = null;
    target.ivState = null;
  }
}
