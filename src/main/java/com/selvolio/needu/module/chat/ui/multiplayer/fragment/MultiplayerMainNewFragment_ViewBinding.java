/*
 * Binds the hall fragment's view pager, refresh text view and quick mic text view by id from the
 * inflated layout. It also makes a click on the refresh view call clickRefreshView through a
 * debouncing listener. unbind nulls those fields and detaches that listener.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MultiplayerMainNewFragment_ViewBinding implements Unbinder {
  private MultiplayerMainNewFragment target;

  private View viewMultiplayerMainRefresh;

  @UiThread
  public MultiplayerMainNewFragment_ViewBinding(final MultiplayerMainNewFragment target,
      View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.multiplayer_main_view_pager, "field 'viewPager'", ViewPager.class);
    // The refresh view is looked up once and kept in a field so that unbind can later remove its
    // click listener.
    view = Utils.findRequiredView(source, R.id.multiplayer_main_refresh, "field 'refreshView' and method 'clickRefreshView'");
    target.refreshView = Utils.castView(view, R.id.multiplayer_main_refresh, "field 'refreshView'", TextView.class);
    viewMultiplayerMainRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickRefreshView(clicked);
      }
    });
    target.quickMicView = Utils.findRequiredViewAsType(source, R.id.quick_connect_mic, "field 'quickMicView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiplayerMainNewFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.refreshView = null;
    target.quickMicView = null;

    viewMultiplayerMainRefresh.setOnClickListener(null);
    viewMultiplayerMainRefresh = null;
  }
}
