/*
 * Binds the views and click handlers of ActEnrollActivity. The constructor looks up each required
 * view in the source view, stores it in the activity's fields, and attaches debounced click
 * listeners that call clickEnroll, clickActRule and clickBack. The clickable views are also kept
 * in private fields so that unbind can detach their listeners after it nulls the activity's view
 * fields. A lookup whose view is absent or of the wrong type fails during construction with a
 * message naming the field or method.
 */
package com.selvolio.needu.module.act.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ActEnrollActivity_ViewBinding implements Unbinder {
  private ActEnrollActivity target;

  private View enrollView;

  private View actRuleView;

  private View backView;

  @UiThread
  public ActEnrollActivity_ViewBinding(ActEnrollActivity target) {
    // With no source given, the window's decor view is searched, so this only works once the
    // activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActEnrollActivity_ViewBinding(final ActEnrollActivity target, View source) {
    this.target = target;

    View view;
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_act_bg, "field 'ivBg'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_act_head, "field 'ivHead'", ImageView.class);
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tv_act_my_room_name, "field 'tvRoomName'", TextView.class);
    target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_act_my_room_id, "field 'tvRoomId'", TextView.class);
    target.lyStage = Utils.findRequiredViewAsType(source, R.id.ly_act_stage, "field 'lyStage'", LinearLayout.class);
    // The enroll view serves both as the tvEnroll field and as a click source, so it is found
    // once, cast for the field, and remembered for unbind.
    view = Utils.findRequiredView(source, R.id.tv_act_enroll, "field 'tvEnroll' and method 'clickEnroll'");
    target.tvEnroll = Utils.castView(view, R.id.tv_act_enroll, "field 'tvEnroll'", TextView.class);
    enrollView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so rapid taps
    // do not run clickEnroll several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEnroll();
      }
    });
    target.ivStage = Utils.findRequiredViewAsType(source, R.id.iv_act_enroll_stage_image, "field 'ivStage'", ImageView.class);
    // The rule and back views have no activity field; only their listeners are bound, so they are
    // referenced only here.
    view = Utils.findRequiredView(source, R.id.iv_act_rule, "method 'clickActRule'");
    actRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActRule();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_act_enroll_back, "method 'clickBack'");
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
    ActEnrollActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.ivHead = null;
    target.tvRoomName = null;
    target.tvRoomId = null;
    target.lyStage = null;
    target.tvEnroll = null;
    target.ivStage = null;

    // Removing the listeners means the views no longer hold callbacks into the activity.
    enrollView.setOnClickListener(null);
    enrollView = null;
    actRuleView.setOnClickListener(null);
    actRuleView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
