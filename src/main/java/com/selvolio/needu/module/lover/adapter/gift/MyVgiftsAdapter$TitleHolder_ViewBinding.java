/*
 * Binds the single title TextView of a MyVgiftsAdapter TitleHolder by id in the constructor and
 * sets it back to null in unbind, which may run only once.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MyVgiftsAdapter$TitleHolder_ViewBinding implements Unbinder {
  private MyVgiftsAdapter.TitleHolder target;

  @UiThread
  public MyVgiftsAdapter$TitleHolder_ViewBinding(MyVgiftsAdapter.TitleHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_my_gifts_title, "field 'titleView'", TextView.class);
  }

  /**
   * A null target means unbind has already run, so a repeat call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyVgiftsAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
  }
}
