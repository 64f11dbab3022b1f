/*
 * Connects a LotteryGridAdapter.LotteryTypeHolder to the five views of one grid cell and clears
 * them again on unbind. The holder's bindData relies on these fields being set first.
 */
package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class LotteryGridAdapter$LotteryTypeHolder_ViewBinding implements Unbinder {
  private LotteryGridAdapter.LotteryTypeHolder target;

  @UiThread
  public LotteryGridAdapter$LotteryTypeHolder_ViewBinding(
      LotteryGridAdapter.LotteryTypeHolder target, View source) {
    this.target = target;

    target.bgView = Utils.findRequiredViewAsType(source, R.id.item_lottery_bg, "field 'bgView'", ImageView.class);
    // bodyLayout is looked up as a plain View without a type check, unlike the other four fields.
    target.bodyLayout = Utils.findRequiredView(source, R.id.item_lottery_body_layout, "field 'bodyLayout'");
    target.itemImgView = Utils.findRequiredViewAsType(source, R.id.item_lottery_img, "field 'itemImgView'", ImageView.class);
    target.itemTxtView = Utils.findRequiredViewAsType(source, R.id.item_lottery_txt, "field 'itemTxtView'", TextView.class);
    target.cloudView = Utils.findRequiredViewAsType(source, R.id.item_lottery_cloud, "field 'cloudView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryGridAdapter.LotteryTypeHolder target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgView = null;
    target.bodyLayout = null;
    target.itemImgView = null;
    target.itemTxtView = null;
    target.cloudView = null;
  }
}
