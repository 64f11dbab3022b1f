/*
 * Connects a MyVgiftsAdapter GiftHolder to its row: the constructor finds the gift image, name and
 * count views by id and stores them in the holder, and unbind sets them back to null, once only.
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

public class MyVgiftsAdapter$GiftHolder_ViewBinding implements Unbinder {
  private MyVgiftsAdapter.GiftHolder target;

  @UiThread
  public MyVgiftsAdapter$GiftHolder_ViewBinding(MyVgiftsAdapter.GiftHolder target, View source) {
    this.target = target;

    target.giftView = Utils.findRequiredViewAsType(source, R.id.item_mygifts_img, "field 'giftView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_mygifts_name, "field 'nameView'", TextView.class);
    target.numView = Utils.findRequiredViewAsType(source, R.id.item_mygifts_num, "field 'numView'", TextView.class);
  }

  /**
   * Clearing target first makes any later unbind throw instead of touching a holder that was
   * already released.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyVgiftsAdapter.GiftHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftView = null;
    target.nameView = null;
    target.numView = null;
  }
}
