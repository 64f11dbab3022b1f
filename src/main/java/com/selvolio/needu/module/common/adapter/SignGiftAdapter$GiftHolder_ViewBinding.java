/*
 * Binds the two views of a SignGiftAdapter.GiftHolder from a row's root view and releases them
 * again on unbind. The constructor looks up each view by id and casts it to its field type. unbind
 * clears the same fields, so the holder no longer references the row's views.
 */
package com.selvolio.needu.module.common.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class SignGiftAdapter$GiftHolder_ViewBinding implements Unbinder {
  private SignGiftAdapter.GiftHolder holder;

  @UiThread
  public SignGiftAdapter$GiftHolder_ViewBinding(SignGiftAdapter.GiftHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and names
    // the field in its message.
    holder.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_sign_vgift_img, "field 'ivImg'", ImageView.class);
    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_sign_vgift_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignGiftAdapter.GiftHolder holder = this.holder;
    // A second unbind throws, since the first one clears the holder reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivImg = null;
    holder.tvName = null;
  }
}
