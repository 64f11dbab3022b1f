/*
 * Binds the views of a ReportActivity into its fields and wires the report action view so a click
 * calls clickReport. The one-argument constructor searches the activity's whole window decor view,
 * and the two-argument form searches any root it is given. Every lookup is required, so a missing
 * id or a view of the wrong type fails as soon as binding runs. unbind undoes both the fields and
 * the listener, and it may be called only once.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  /**
   * Kept here so unbind can detach the listener from the same view after target.tvReportAction has
   * been nulled.
   */
  private View viewReportAction;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_report_title, "field 'tvTitle'", TextView.class);
    target.rgReportType = Utils.findRequiredViewAsType(source, R.id.rg_report_type, "field 'rgReportType'", RadioGroup.class);
    target.rbReport1 = Utils.findRequiredViewAsType(source, R.id.rb_report_1, "field 'rbReport1'", RadioButton.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_report_content, "field 'etContent'", EditText.class);
    target.tvImagesHint = Utils.findRequiredViewAsType(source, R.id.tv_report_images_hint, "field 'tvImagesHint'", TextView.class);
    target.flImages = Utils.findRequiredViewAsType(source, R.id.fl_report_images, "field 'flImages'", ViewGroup.class);
    // One lookup serves both the field and the click handler, so the field and the listener always
    // refer to the same view.
    view = Utils.findRequiredView(source, R.id.tv_report_action, "field 'tvReportAction' and method 'clickReport'");
    target.tvReportAction = Utils.castView(view, R.id.tv_report_action, "field 'tvReportAction'", TextView.class);
    viewReportAction = view;
    // The debouncing listener ignores a second tap that lands before the first has been handled,
    // so a quick double tap calls clickReport once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReport();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    // Because target is cleared right after this check, a second unbind throws here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rgReportType = null;
    target.rbReport1 = null;
    target.etContent = null;
    target.tvImagesHint = null;
    target.flImages = null;
    target.tvReportAction = null;

    // Removing the listener drops the anonymous class's reference to target, so the view no longer
    // keeps the activity reachable.
    viewReportAction.setOnClickListener(null);
    viewReportAction = null;
  }
}
