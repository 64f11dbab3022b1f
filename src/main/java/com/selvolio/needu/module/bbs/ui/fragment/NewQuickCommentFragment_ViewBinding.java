/*
 * Fills the fragment's bound view fields from the inflated layout and clears them again. The
 * constructor looks up each view by id, and a missing view or a view of the wrong class makes
 * ButterKnife throw. unbind sets every field back to null and can be called once.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class NewQuickCommentFragment_ViewBinding implements Unbinder {
  private NewQuickCommentFragment target;

  @UiThread
  public NewQuickCommentFragment_ViewBinding(NewQuickCommentFragment target, View source) {
    this.target = target;

    // The descriptive string is used only in ButterKnife's error message when the lookup fails.
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", Button.class);
    target.emojiCheck = Utils.findRequiredViewAsType(source, R.id.emoji, "field 'emojiCheck'", CheckBox.class);
    target.replyLayout = Utils.findRequiredView(source, R.id.reply_root_layout, "field 'replyLayout'");
    target.replyEdit = Utils.findRequiredViewAsType(source, R.id.reply_edit, "field 'replyEdit'", EditText.class);
    target.emojiContainer = Utils.findRequiredViewAsType(source, R.id.emoji_container, "field 'emojiContainer'", ViewPager.class);
    target.backSpaceView = Utils.findRequiredView(source, R.id.backspace, "field 'backSpaceView'");
    target.emojiView = Utils.findRequiredView(source, R.id.emoji_ly, "field 'emojiView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewQuickCommentFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.send = null;
    target.emojiCheck = null;
    target.replyLayout = null;
    target.replyEdit = null;
    target.emojiContainer = null;
    target.backSpaceView = null;
    target.emojiView = null;
  }
}
