/*
 * Connects EmojiHolder to its row view. The constructor looks up the required LocalImageView by id
 * into the holder's field, and unbind clears it again. It is created through ButterKnife.bind in
 * BindingHolder, and calling unbind twice throws because the target is already gone.
 */
package com.selvolio.needu.lib.emoji.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.lib.emoji.ui.LocalImageView;

public class EmojiAdapter$EmojiHolder_ViewBinding implements Unbinder {
  private EmojiAdapter.EmojiHolder target;

  @UiThread
  public EmojiAdapter$EmojiHolder_ViewBinding(EmojiAdapter.EmojiHolder target, View source) {
    this.target = target;

    target.mLocalImageView = Utils.findRequiredViewAsType(source, R.id.local_emj_img, "field 'mLocalImageView'", LocalImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiAdapter.EmojiHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocalImageView = null;
  }
}
