/*
 * Assigns mRecyclerView by finding id rv_my_vgifts in a root view through butterknife's Utils,
 * which fails if the view is missing or not a RecyclerView. unbind nulls that field and drops the
 * target, so calling it twice throws.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MyVgifts_ViewBinding implements Unbinder {
  private MyVgifts target;

  @UiThread
  public MyVgifts_ViewBinding(MyVgifts target) {
    // Searches the window's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyVgifts_ViewBinding(MyVgifts target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_my_vgifts, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVgifts target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
