/*
 * Fills the six view fields of RoomSupportApplyActivity from the layout and sends clicks on the
 * age row, the play-time row and the submit view to clickAge, clickPlayTime and clickSubmit. The
 * one-argument constructor searches the window's decor view, so the content view must be set first
 * or a required lookup throws. unbind nulls those fields, detaches the three listeners, and throws
 * if it is called a second time.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomSupportApplyActivity_ViewBinding implements Unbinder {
  private RoomSupportApplyActivity target;

  /**
   * These three views have no field in the activity. They are held here only so unbind can remove
   * their listeners.
   */
  private View viewAge;

  private View viewPlayTime;

  private View viewSubmit;

  @UiThread
  public RoomSupportApplyActivity_ViewBinding(RoomSupportApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomSupportApplyActivity_ViewBinding(final RoomSupportApplyActivity target, View source) {
    this.target = target;

    View view;
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_room_support_id, "field 'tvId'", TextView.class);
    target.etDes = Utils.findRequiredViewAsType(source, R.id.et_room_support_des, "field 'etDes'", EditText.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_room_support_age, "field 'tvAge'", TextView.class);
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_room_support_play_time, "field 'tvPlayTime'", TextView.class);
    // Bound as a plain View with no cast, because the activity only changes its visibility.
    target.viewContent = Utils.findRequiredView(source, R.id.rl_room_support_content, "field 'viewContent'");
    target.tvSuccTips = Utils.findRequiredViewAsType(source, R.id.tv_room_support_succ_tips, "field 'tvSuccTips'", TextView.class);
    // The handlers take no argument, so the clicked view passed to doClick is dropped.
    view = Utils.findRequiredView(source, R.id.fl_room_support_age, "method 'clickAge'");
    viewAge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAge();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_room_support_play_time, "method 'clickPlayTime'");
    viewPlayTime = view;
    // Each listener is debounced, so a quick double tap opens a dialog or submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_room_support_submit, "method 'clickSubmit'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomSupportApplyActivity target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvId = null;
    target.etDes = null;
    target.tvAge = null;
    target.tvPlayTime = null;
    target.viewContent = null;
    target.tvSuccTips = null;

    // Detaching the listeners drops the views' references back to the activity through the
    // anonymous classes.
    viewAge.setOnClickListener(null);
    viewAge = null;
    viewPlayTime.setOnClickListener(null);
    viewPlayTime = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
