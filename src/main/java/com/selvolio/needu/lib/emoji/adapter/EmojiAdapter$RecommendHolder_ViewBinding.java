/*
 * Connects RecommendHolder to its category row. The constructor looks up the image, the label and
 * the selection mark by id and stores them in the holder's fields, and unbind clears all three.
 * ButterKnife.bind in BindingHolder creates it, and a second unbind throws once the target is
 * null.
 */
package com.selvolio.needu.lib.emoji.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class EmojiAdapter$RecommendHolder_ViewBinding implements Unbinder {
  private EmojiAdapter.RecommendHolder target;

  @UiThread
  public EmojiAdapter$RecommendHolder_ViewBinding(EmojiAdapter.RecommendHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field name in the message if the inflated layout lacks
    // that id.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_emj_recommend, "field 'mImageView'", ImageView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_emj_recommend_des, "field 'tvDes'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_emj_recommend_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiAdapter.RecommendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.tvDes = null;
    target.ivSelected = null;
  }
}
