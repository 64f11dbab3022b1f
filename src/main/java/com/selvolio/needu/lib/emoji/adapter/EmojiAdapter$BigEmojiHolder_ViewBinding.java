/*
 * Connects BigEmojiHolder to its row view. The constructor looks up the required image view by id
 * and stores it in the holder's field, and unbind clears that field. ButterKnife.bind in
 * BindingHolder creates this object, and a second unbind throws because the target is already
 * null.
 */
package com.selvolio.needu.lib.emoji.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.lib.emoji.ui.LocalImageView;

public class EmojiAdapter$BigEmojiHolder_ViewBinding implements Unbinder {
  private EmojiAdapter.BigEmojiHolder target;

  @UiThread
  public EmojiAdapter$BigEmojiHolder_ViewBinding(EmojiAdapter.BigEmojiHolder target, View source) {
    this.target = target;

    target.mLocalImageView = Utils.findRequiredViewAsType(source, R.id.iv_big_emoji_image, "field 'mLocalImageView'", LocalImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiAdapter.BigEmojiHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocalImageView = null;
  }
}
