/*
 * Binds the single avatar ImageView of an applicant row into its holder, and throws if
 * item_user_img is absent or is not an ImageView. On unbind it clears the field after nulling
 * target, so a repeat unbind throws.
 */
package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomSupportUserAdapter$RoomSupportUserHolder_ViewBinding implements Unbinder {
  private RoomSupportUserAdapter.RoomSupportUserHolder target;

  @UiThread
  public RoomSupportUserAdapter$RoomSupportUserHolder_ViewBinding(
      RoomSupportUserAdapter.RoomSupportUserHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_user_img, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomSupportUserAdapter.RoomSupportUserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field, so the check above catches a second call.
    this.target = null;

    target.imageView = null;
  }
}
