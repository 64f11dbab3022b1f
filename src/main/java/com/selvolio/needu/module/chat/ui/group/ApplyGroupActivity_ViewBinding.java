/*
 * Binds ApplyGroupActivity's four view fields to their layout ids and routes clicks on the submit
 * view to clickSubmit. Each lookup is required, so a layout missing one of these ids fails in the
 * constructor. unbind clears the fields and the click listener, and it works only once.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ApplyGroupActivity_ViewBinding implements Unbinder {
  private ApplyGroupActivity target;

  private View submitApplyView;

  @UiThread
  public ApplyGroupActivity_ViewBinding(ApplyGroupActivity target) {
    // Searches the activity's whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyGroupActivity_ViewBinding(final ApplyGroupActivity target, View source) {
    this.target = target;

    View view;
    target.etApplyReason = Utils.findRequiredViewAsType(source, R.id.et_apply_group_apply, "field 'etApplyReason'", EditText.class);
    target.ctvSwitch = Utils.findRequiredViewAsType(source, R.id.ctv_group_switch, "field 'ctvSwitch'", CheckedTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit_apply, "field 'viewSubmitApply' and method 'clickSubmit'");
    target.viewSubmitApply = view;
    // Kept apart from the target's field so unbind can still remove the listener after it has
    // nulled that field.
    submitApplyView = view;
    // The debouncing listener drops a second click that comes before the first is handled, so a
    // double tap does not send two join requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_apply_group_title3, "field 'tvHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyGroupActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etApplyReason = null;
    target.ctvSwitch = null;
    target.viewSubmitApply = null;
    target.tvHint = null;

    submitApplyView.setOnClickListener(null);
    submitApplyView = null;
  }
}
