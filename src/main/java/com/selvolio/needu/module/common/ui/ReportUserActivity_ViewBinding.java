/*
 * Wires the three report option views of ReportUserActivity to clickChat, clickData and clickBbs,
 * and removes those listeners in unbind. No field of the activity is assigned. The views are held
 * only here, so that unbind can still reach them to clear their listeners. Each lookup is
 * required, so a layout missing any of the three ids fails as soon as binding runs.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ReportUserActivity_ViewBinding implements Unbinder {
  private ReportUserActivity target;

  /**
   * viewChat, viewData and viewBbs exist only so unbind can reach the views whose listeners it
   * must clear.
   */
  private View viewChat;

  private View viewData;

  private View viewBbs;

  @UiThread
  public ReportUserActivity_ViewBinding(ReportUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportUserActivity_ViewBinding(final ReportUserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_user_report_chat, "method 'clickChat'");
    viewChat = view;
    // Debounced so a quick double tap opens ReportActivity once. The clicked view is passed
    // through to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChat(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_report_data, "method 'clickData'");
    viewData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickData(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_report_bbs, "method 'clickBbs'");
    viewBbs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBbs(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportUserActivity target = this.target;
    // target is cleared right after this check, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each listener drops the anonymous classes' references to target, so the views no
    // longer keep the activity reachable.
    viewChat.setOnClickListener(null);
    viewChat = null;
    viewData.setOnClickListener(null);
    viewData = null;
    viewBbs.setOnClickListener(null);
    viewBbs = null;
  }
}
