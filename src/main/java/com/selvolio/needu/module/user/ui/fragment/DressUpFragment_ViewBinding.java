/*
 * Binds DressUpFragment's grid and button from an inflated view and sends debounced button clicks
 * to clickDressUp. unbind clears those fields and the click listener; a second unbind throws
 * IllegalStateException.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class DressUpFragment_ViewBinding implements Unbinder {
  private DressUpFragment target;

  private View btnDressUpView;

  @UiThread
  public DressUpFragment_ViewBinding(final DressUpFragment target, View source) {
    this.target = target;

    View view;
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", RecyclerView.class);
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_dress_up, "field 'btnDressUp' and method 'clickDressUp'");
    target.btnDressUp = Utils.castView(view, R.id.btn_dress_up, "field 'btnDressUp'", TextView.class);
    // The button view is kept so unbind can remove its click listener.
    btnDressUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDressUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DressUpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail fast.
    this.target = null;

    target.pullableRecyclerView = null;
    target.btnDressUp = null;

    btnDressUpView.setOnClickListener(null);
    btnDressUpView = null;
  }
}
