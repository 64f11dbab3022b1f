/*
 * Connects the lobby's four buttons to UndercoverActivity's click methods and removes that wiring
 * on unbind. The constructor looks up each view, fails if one is absent, and keeps a reference to
 * it so unbind can detach its listener later.
 */
package com.selvolio.needu.module.game.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UndercoverActivity_ViewBinding implements Unbinder {
  private UndercoverActivity target;

  private View viewBack;

  private View viewEntrance;

  private View viewCreate;

  private View viewSearch;

  @UiThread
  public UndercoverActivity_ViewBinding(UndercoverActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UndercoverActivity_ViewBinding(final UndercoverActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not in the layout; the quoted text names this binding in that error.
    view = Utils.findRequiredView(source, R.id.iv_undercover_back, "method 'clickLeft'");
    viewBack = view;
    // The debouncing listener ignores clicks that come in quick succession, so a fast double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_undercover_entrance, "method 'clickEntrance'");
    viewEntrance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEntrance();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_undercover_create, "method 'clickCreate'");
    viewCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCreate();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_undercover_search, "method 'clickSearch'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of passing silently; target is nulled first so the binding
    // releases the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewEntrance.setOnClickListener(null);
    viewEntrance = null;
    viewCreate.setOnClickListener(null);
    viewCreate = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
