/*
 * Connects a MyCardHolder's annotated fields to the views of one card row and later clears them.
 * The constructor looks up each field's view by id in the source view and casts it to the field's
 * type. unbind drops the holder reference and nulls every field, so it works only once per
 * binding.
 */
package com.selvolio.needu.module.lover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.RoundCornerImageView;

public class MyCardAdapter$MyCardHolder_ViewBinding implements Unbinder {
  private MyCardAdapter.MyCardHolder target;

  @UiThread
  public MyCardAdapter$MyCardHolder_ViewBinding(MyCardAdapter.MyCardHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id is
    // missing or the view has another type, so the row layout must contain all six ids.
    target.ivHintImg = Utils.findRequiredViewAsType(source, R.id.iv_item_mycard_null_img, "field 'ivHintImg'", ImageView.class);
    target.ivCard = Utils.findRequiredViewAsType(source, R.id.iv_item_mycard_img, "field 'ivCard'", RoundCornerImageView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_item_mycard_state, "field 'ivState'", ImageView.class);
    target.ivTag = Utils.findRequiredViewAsType(source, R.id.iv_item_mycard_tag, "field 'ivTag'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_mycart_title, "field 'tvTitle'", TextView.class);
    target.viewGroupVoice = Utils.findRequiredViewAsType(source, R.id.fl_item_mycard_voice, "field 'viewGroupVoice'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCardAdapter.MyCardHolder target = this.target;
    // A second unbind throws here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHintImg = null;
    target.ivCard = null;
    target.ivState = null;
    target.ivTag = null;
    target.tvTitle = null;
    target.viewGroupVoice = null;
  }
}
