/*
 * Fills a NormalGiftDetailAdapter NormalGiftViewHolder: the constructor looks up the image, name,
 * count and price views and the foreground overlay by id, and unbind sets the same five fields
 * back to null. unbind may run only once per binding.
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

public class NormalGiftDetailAdapter$NormalGiftViewHolder_ViewBinding implements Unbinder {
  private NormalGiftDetailAdapter.NormalGiftViewHolder target;

  @UiThread
  public NormalGiftDetailAdapter$NormalGiftViewHolder_ViewBinding(NormalGiftDetailAdapter.NormalGiftViewHolder target,
      View source) {
    this.target = target;

    target.imgView = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_img, "field 'imgView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_name, "field 'nameView'", TextView.class);
    target.numView = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_num, "field 'numView'", TextView.class);
    target.originalPriceView = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_originalprice, "field 'originalPriceView'", TextView.class);
    // The overlay is fetched as a plain View, so no type check is made for it, though a missing id
    // still throws an exception naming the field.
    target.foregroundView = Utils.findRequiredView(source, R.id.item_sendgifts_foreground, "field 'foregroundView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalGiftDetailAdapter.NormalGiftViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the fields makes a second unbind throw.
    this.target = null;

    target.imgView = null;
    target.nameView = null;
    target.numView = null;
    target.originalPriceView = null;
    target.foregroundView = null;
  }
}
