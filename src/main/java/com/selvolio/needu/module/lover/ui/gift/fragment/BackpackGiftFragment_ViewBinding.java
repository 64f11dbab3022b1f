/*
 * Butter Knife binding for BackpackGiftFragment. It finds the grid and the tips text by id in the
 * inflated view and writes them into the fragment's fields; unbind sets both back to null.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class BackpackGiftFragment_ViewBinding implements Unbinder {
  private BackpackGiftFragment target;

  @UiThread
  public BackpackGiftFragment_ViewBinding(BackpackGiftFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gv_backpack_gift, "field 'gridView'", GridView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_backpack_gift_tips, "field 'tvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackpackGiftFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding may be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.tvTips = null;
  }
}
