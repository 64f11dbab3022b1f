/*
 * Wires the views of one gift detail row into a BackpackGiftHolder. The constructor finds four
 * typed views and one plain view, the foreground overlay, by id under the source view. unbind
 * clears all five. Each lookup is a required ButterKnife lookup and throws if its id is missing
 * from the layout.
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

public class BackpackGiftDetailAdapter$BackpackGiftHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as cleared.
   */
  private BackpackGiftDetailAdapter.BackpackGiftHolder target;

  @UiThread
  public BackpackGiftDetailAdapter$BackpackGiftHolder_ViewBinding(BackpackGiftDetailAdapter.BackpackGiftHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_name, "field 'name'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_num, "field 'num'", TextView.class);
    target.originalPrice = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_originalprice, "field 'originalPrice'", TextView.class);
    // The foreground is looked up as a plain View with no type check, since only its visibility is
    // used.
    target.foreground = Utils.findRequiredView(source, R.id.item_sendgifts_foreground, "field 'foreground'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BackpackGiftDetailAdapter.BackpackGiftHolder target = this.target;
    // Calling unbind twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.num = null;
    target.originalPrice = null;
    target.foreground = null;
  }
}
