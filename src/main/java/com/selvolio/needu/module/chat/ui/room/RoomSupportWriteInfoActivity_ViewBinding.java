/*
 * Fills RoomSupportWriteInfoActivity's two inputs, time view and save view from the layout. Clicks
 * on the time view go to clickChooseTimeView and clicks on the save view to clickSaveView, each
 * with the clicked view. The one-argument constructor searches the decor view, so the content view
 * must be set first. unbind nulls the four fields, removes both listeners, and throws if called
 * twice.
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

public class RoomSupportWriteInfoActivity_ViewBinding implements Unbinder {
  private RoomSupportWriteInfoActivity target;

  private View viewSave;

  private View viewTime;

  @UiThread
  public RoomSupportWriteInfoActivity_ViewBinding(RoomSupportWriteInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomSupportWriteInfoActivity_ViewBinding(final RoomSupportWriteInfoActivity target,
      View source) {
    this.target = target;

    View view;
    target.input1View = Utils.findRequiredViewAsType(source, R.id.input_1, "field 'input1View'", EditText.class);
    target.input2View = Utils.findRequiredViewAsType(source, R.id.input_2, "field 'input2View'", EditText.class);
    // One lookup fills the timeView field and also receives the click. The view is kept in
    // viewTime so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.time_view, "field 'timeView' and method 'clickChooseTimeView'");
    target.timeView = Utils.castView(view, R.id.time_view, "field 'timeView'", TextView.class);
    viewTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChooseTimeView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_save, "field 'saveView' and method 'clickSaveView'");
    target.saveView = Utils.castView(view, R.id.action_save, "field 'saveView'", TextView.class);
    viewSave = view;
    // Debounced, so a rapid double tap on save calls clickSaveView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomSupportWriteInfoActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input1View = null;
    target.input2View = null;
    target.timeView = null;
    target.saveView = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // classes.
    viewTime.setOnClickListener(null);
    viewTime = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
