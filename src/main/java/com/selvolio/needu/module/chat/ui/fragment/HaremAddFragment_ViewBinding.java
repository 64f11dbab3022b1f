/*
 * ButterKnife binder that fills HaremAddFragment's two TextView fields from the inflated view by
 * id. findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class HaremAddFragment_ViewBinding implements Unbinder {
  private HaremAddFragment target;

  @UiThread
  public HaremAddFragment_ViewBinding(HaremAddFragment target, View source) {
    this.target = target;

    target.conditionSearchView = Utils.findRequiredViewAsType(source, R.id.tv_condition_search, "field 'conditionSearchView'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HaremAddFragment target = this.target;
    // target is nulled below, so a second unbind call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conditionSearchView = null;
    target.searchView = null;
  }
}
