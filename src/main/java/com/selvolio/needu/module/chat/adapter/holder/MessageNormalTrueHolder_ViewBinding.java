/*
 * Looks up the truth holder's question text, answer container and four answer views by id in the
 * row view and stores them in the holder's fields. unbind nulls them again and can run only once.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageNormalTrueHolder_ViewBinding implements Unbinder {
  private MessageNormalTrueHolder target;

  /**
   * Each view is required: a missing id or a view of the wrong class stops construction with an
   * error naming the quoted field, so bindItem can use these fields without null checks.
   */
  @UiThread
  public MessageNormalTrueHolder_ViewBinding(MessageNormalTrueHolder target, View source) {
    this.target = target;

    target.txtContent = Utils.findRequiredViewAsType(source, R.id.item_chat_txt, "field 'txtContent'", TextView.class);
    // layoutStructLoversTruth is bound here even though bindItem never reads it.
    target.layoutStructLoversTruth = Utils.findRequiredViewAsType(source, R.id.layout_struct_lovers_truth, "field 'layoutStructLoversTruth'", LinearLayout.class);
    target.answerView1 = Utils.findRequiredViewAsType(source, R.id.truth_answer_1, "field 'answerView1'", TextView.class);
    target.answerView2 = Utils.findRequiredViewAsType(source, R.id.truth_answer_2, "field 'answerView2'", TextView.class);
    target.answerView3 = Utils.findRequiredViewAsType(source, R.id.truth_answer_3, "field 'answerView3'", TextView.class);
    target.answerView4 = Utils.findRequiredViewAsType(source, R.id.truth_answer_4, "field 'answerView4'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MessageNormalTrueHolder target = this.target;
    // Calling unbind twice fails, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are nulled, so this binding no longer holds the holder.
    this.target = null;

    target.txtContent = null;
    target.layoutStructLoversTruth = null;
    target.answerView1 = null;
    target.answerView2 = null;
    target.answerView3 = null;
    target.answerView4 = null;
  }
}
