/*
 * Butter Knife binding for MessageFlashPhotoHolder. The constructor looks up the five views by id
 * and stores them in the holder's fields. unbind clears them again and can run only once per
 * binding.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageFlashPhotoHolder_ViewBinding implements Unbinder {
  private MessageFlashPhotoHolder target;

  @UiThread
  public MessageFlashPhotoHolder_ViewBinding(MessageFlashPhotoHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class; the quoted field name appears in that error.
    target.layoutStructLoversPic = Utils.findRequiredViewAsType(source, R.id.layout_struct_lovers_pic, "field 'layoutStructLoversPic'", RelativeLayout.class);
    target.structLoversImage = Utils.findRequiredViewAsType(source, R.id.struct_lovers_image, "field 'structLoversImage'", ImageView.class);
    target.structLoversImageMask = Utils.findRequiredViewAsType(source, R.id.struct_lovers_image_mask, "field 'structLoversImageMask'", ImageView.class);
    target.structLoversImageMaskTips1 = Utils.findRequiredViewAsType(source, R.id.struct_lovers_image_mask_tips1, "field 'structLoversImageMaskTips1'", TextView.class);
    target.structLoversImageMaskTips2 = Utils.findRequiredViewAsType(source, R.id.struct_lovers_image_mask_tips2, "field 'structLoversImageMaskTips2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFlashPhotoHolder target = this.target;
    // A second unbind fails fast, because target is cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping references to the row's views.
    target.layoutStructLoversPic = null;
    target.structLoversImage = null;
    target.structLoversImageMask = null;
    target.structLoversImageMaskTips1 = null;
    target.structLoversImageMaskTips2 = null;
  }
}
