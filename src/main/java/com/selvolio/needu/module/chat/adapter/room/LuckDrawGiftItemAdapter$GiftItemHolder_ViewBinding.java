/*
 * Attaches the four views of one gift row to a LuckDrawGiftItemAdapter.GiftItemHolder and clears
 * them again on unbind. Lookups are done by id inside the row view. A missing view or a view of
 * the wrong type throws at bind time.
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

public class LuckDrawGiftItemAdapter$GiftItemHolder_ViewBinding implements Unbinder {
  private LuckDrawGiftItemAdapter.GiftItemHolder target;

  @UiThread
  public LuckDrawGiftItemAdapter$GiftItemHolder_ViewBinding(LuckDrawGiftItemAdapter.GiftItemHolder target,
      View source) {
    this.target = target;

    // Each field is filled from source. The quoted field name is used only in the error thrown on
    // failure.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_item_prize_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_prize_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_prize_price, "field 'tvPrice'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_item_prize_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LuckDrawGiftItemAdapter.GiftItemHolder target = this.target;
    // The binding is one-shot: once cleared, another unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvCount = null;
  }
}
