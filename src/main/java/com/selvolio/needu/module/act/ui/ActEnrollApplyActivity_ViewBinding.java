/*
 * Binds the views and click handlers of ActEnrollApplyActivity. The constructor finds each
 * required view in the source view, assigns it to the activity's fields, and attaches debounced
 * click listeners that call clickApply, clickTime and clickBack. The three clickable views are
 * also kept here so that unbind can remove their listeners after it nulls the activity's fields. A
 * view that is missing or of the wrong type fails during construction with a message naming the
 * field or method.
 */
package com.selvolio.needu.module.act.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ActEnrollApplyActivity_ViewBinding implements Unbinder {
  private ActEnrollApplyActivity target;

  private View applyView;

  private View timeView;

  private View backView;

  @UiThread
  public ActEnrollApplyActivity_ViewBinding(ActEnrollApplyActivity target) {
    // With no source given, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActEnrollApplyActivity_ViewBinding(final ActEnrollApplyActivity target, View source) {
    this.target = target;

    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_act_enroll, "field 'mScrollView'", ScrollView.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_act_enroll_apply_banner, "field 'ivBanner'", ImageView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_act_enroll_apply_userid, "field 'tvUserId'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_act_enroll_apply_username, "field 'tvUserName'", TextView.class);
    target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_act_enroll_apply_roomid, "field 'tvRoomId'", TextView.class);
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tv_act_enroll_apply_roomname, "field 'tvRoomName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_act_enroll_apply_playtime, "field 'tvTime'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_act_enroll_apply_content, "field 'etContent'", EditText.class);
    // tvApply is both a field and the submit click source, so the view is found once, cast for the
    // field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_enroll_apply, "field 'tvApply' and method 'clickApply'");
    target.tvApply = Utils.castView(view, R.id.tv_enroll_apply, "field 'tvApply'", TextView.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickApply();
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_act_enroll_apply_tip, "field 'tvTips'", TextView.class);
    // The time area is bound as a plain View, which onEnrollSuccess disables, and its click opens
    // the time dialog.
    view = Utils.findRequiredView(source, R.id.fl_act_enroll_apply_time, "field 'viewTime' and method 'clickTime'");
    target.viewTime = view;
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTime();
      }
    });
    // The back button has no activity field; its click listener is its only binding.
    view = Utils.findRequiredView(source, R.id.iv_act_enroll_apply_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActEnrollApplyActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.ivBanner = null;
    target.tvUserId = null;
    target.tvUserName = null;
    target.tvRoomId = null;
    target.tvRoomName = null;
    target.tvTime = null;
    target.etContent = null;
    target.tvApply = null;
    target.tvTips = null;
    target.viewTime = null;

    // Detaching the listeners drops the views' references back to the activity.
    applyView.setOnClickListener(null);
    applyView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
