/*
 * Butter Knife binding for MessageGameScoreHolder. The constructor resolves the four views by id
 * into the holder's fields. unbind nulls them and throws if it is called a second time.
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

public class MessageGameScoreHolder_ViewBinding implements Unbinder {
  private MessageGameScoreHolder target;

  @UiThread
  public MessageGameScoreHolder_ViewBinding(MessageGameScoreHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found under source or the view has another
    // class.
    target.layoutStructLoversDraw = Utils.findRequiredViewAsType(source, R.id.layout_struct_lovers_draw, "field 'layoutStructLoversDraw'", RelativeLayout.class);
    target.structLoversDrawTitle = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_title, "field 'structLoversDrawTitle'", TextView.class);
    target.structLoversDrawContent = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_content, "field 'structLoversDrawContent'", TextView.class);
    target.structLoversDrawImage = Utils.findRequiredViewAsType(source, R.id.struct_lovers_draw_image, "field 'structLoversDrawImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageGameScoreHolder target = this.target;
    // target is cleared below, so this guard rejects repeated unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the holder's references to the row's views.
    target.layoutStructLoversDraw = null;
    target.structLoversDrawTitle = null;
    target.structLoversDrawContent = null;
    target.structLoversDrawImage = null;
  }
}
