/*
 * Connects NormalHolder to its row view. The constructor finds the required ImageView by id and
 * assigns the holder's field, and unbind nulls that field. ButterKnife.bind in BindingHolder
 * creates it, and a repeated unbind throws because the target was cleared.
 */
package com.selvolio.needu.lib.emoji.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class EmojiAdapter$NormalHolder_ViewBinding implements Unbinder {
  private EmojiAdapter.NormalHolder target;

  @UiThread
  public EmojiAdapter$NormalHolder_ViewBinding(EmojiAdapter.NormalHolder target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_item_collect, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiAdapter.NormalHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
