/*
 * Binds the views of the RoomSupportApply2Activity layout into the activity's fields and sends
 * clicks on the play-time view and the post view to clickChooseTimeView and clickPostView. The
 * one-argument constructor searches the window's decor view, so the layout must already be set, or
 * the required lookups throw. unbind must run once, after which the activity's view fields are
 * null and both listeners are detached.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.NoScrollGridView;

public class RoomSupportApply2Activity_ViewBinding implements Unbinder {
  private RoomSupportApply2Activity target;

  private View viewPlayTime;

  private View viewApplyPost;

  @UiThread
  public RoomSupportApply2Activity_ViewBinding(RoomSupportApply2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomSupportApply2Activity_ViewBinding(final RoomSupportApply2Activity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.support_content, "field 'titleView'", TextView.class);
    // One lookup serves both the timeView field and the click handler. The view is kept in
    // viewPlayTime only so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.play_time_view, "field 'timeView' and method 'clickChooseTimeView'");
    target.timeView = Utils.castView(view, R.id.play_time_view, "field 'timeView'", TextView.class);
    viewPlayTime = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one doClick call, so
    // clickChooseTimeView is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChooseTimeView(p0);
      }
    });
    target.timeGridView = Utils.findRequiredViewAsType(source, R.id.time_length_view, "field 'timeGridView'", NoScrollGridView.class);
    target.contentInputView = Utils.findRequiredViewAsType(source, R.id.apply_content_input, "field 'contentInputView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.apply_post, "field 'applyPostView' and method 'clickPostView'");
    target.applyPostView = Utils.castView(view, R.id.apply_post, "field 'applyPostView'", TextView.class);
    viewApplyPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPostView(p0);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_room_support, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomSupportApply2Activity target = this.target;
    // target is cleared first, so a second unbind fails here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.timeView = null;
    target.timeGridView = null;
    target.contentInputView = null;
    target.applyPostView = null;
    target.scrollView = null;

    // Removing the listeners drops the anonymous classes' reference to the activity held by the
    // views.
    viewPlayTime.setOnClickListener(null);
    viewPlayTime = null;
    viewApplyPost.setOnClickListener(null);
    viewApplyPost = null;
  }
}
