/*
 * Connects GiftAnimDialogFragment's three bound fields to views in its layout and clears them
 * again. The constructor looks up each id as a required view of the given type, and unbind nulls
 * the fields.
 */
package com.selvolio.needu.module.common.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GiftAnimDialogFragment_ViewBinding implements Unbinder {
  private GiftAnimDialogFragment target;

  @UiThread
  public GiftAnimDialogFragment_ViewBinding(GiftAnimDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that message.
    target.contentGroup = Utils.findRequiredViewAsType(source, R.id.summon_main_layout, "field 'contentGroup'", FrameLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_summon_gift_desc, "field 'tvDesc'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_summon_gift_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftAnimDialogFragment target = this.target;
    // target is nulled before the fields, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentGroup = null;
    target.tvDesc = null;
    target.ivClose = null;
  }
}
