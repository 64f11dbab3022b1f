/*
 * Butter Knife binding for RoomSupport2Activity: it finds the list and three text views, failing
 * if any is missing or of the wrong type, and routes clicks on the write-info view to
 * clickWriteInfo through a debouncing listener. The clicked view is kept so unbind can detach that
 * listener. unbind clears every bound field and throws if it is called a second time.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomSupport2Activity_ViewBinding implements Unbinder {
  private RoomSupport2Activity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View writeInfoClickView;

  @UiThread
  public RoomSupport2Activity_ViewBinding(RoomSupport2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomSupport2Activity_ViewBinding(final RoomSupport2Activity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.support_list, "field 'recyclerView'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the click method, so the error text names both.
    view = Utils.findRequiredView(source, R.id.support_write_info, "field 'writeInfoView' and method 'clickWriteInfo'");
    target.writeInfoView = Utils.castView(view, R.id.support_write_info, "field 'writeInfoView'", TextView.class);
    writeInfoClickView = view;
    // The debouncing listener filters rapid repeated taps before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickWriteInfo(clickedView);
      }
    });
    target.contentView = Utils.findRequiredViewAsType(source, R.id.support_content, "field 'contentView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.support_desc, "field 'descView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomSupport2Activity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.writeInfoView = null;
    target.contentView = null;
    target.descView = null;

    // Detaching the listener stops the view from calling into the activity after unbind.
    writeInfoClickView.setOnClickListener(null);
    writeInfoClickView = null;
  }
}
