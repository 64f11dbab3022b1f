/*
 * Binds a MessageImageTextOperationHolder to the five views of its card by id: the layout, the
 * title, the date, the image and the body text. The constructor writes each view found under
 * source into the holder's fields. unbind sets all five fields and the stored target to null, so
 * that the holder no longer holds the card's views after release.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageImageTextOperationHolder_ViewBinding implements Unbinder {
  private MessageImageTextOperationHolder target;

  @UiThread
  public MessageImageTextOperationHolder_ViewBinding(MessageImageTextOperationHolder target,
      View source) {
    this.target = target;

    target.layoutImageText2 = Utils.findRequiredViewAsType(source, R.id.msg_image_text2_layout, "field 'layoutImageText2'", LinearLayout.class);
    target.imageText2Title = Utils.findRequiredViewAsType(source, R.id.msg_image_text2_title, "field 'imageText2Title'", TextView.class);
    target.imageText2Date = Utils.findRequiredViewAsType(source, R.id.msg_image_text2_date, "field 'imageText2Date'", TextView.class);
    target.imageText2Image = Utils.findRequiredViewAsType(source, R.id.msg_image_text2_image, "field 'imageText2Image'", ImageView.class);
    target.imageText2Text = Utils.findRequiredViewAsType(source, R.id.msg_image_text2_text, "field 'imageText2Text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageImageTextOperationHolder target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutImageText2 = null;
    target.imageText2Title = null;
    target.imageText2Date = null;
    target.imageText2Image = null;
    target.imageText2Text = null;
  }
}
