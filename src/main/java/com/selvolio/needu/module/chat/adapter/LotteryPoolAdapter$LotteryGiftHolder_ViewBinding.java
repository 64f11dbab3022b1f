/*
 * Connects a LotteryPoolAdapter.LotteryGiftHolder to the gift image, name and price views of one
 * row, which bindData then fills, and nulls those fields on unbind.
 */
package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class LotteryPoolAdapter$LotteryGiftHolder_ViewBinding implements Unbinder {
  private LotteryPoolAdapter.LotteryGiftHolder target;

  @UiThread
  public LotteryPoolAdapter$LotteryGiftHolder_ViewBinding(LotteryPoolAdapter.LotteryGiftHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw, with the quoted field named
    // in the message.
    target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'ivGift'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryPoolAdapter.LotteryGiftHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGift = null;
    target.tvName = null;
    target.tvPrice = null;
  }
}
