/*
 * Attaches the icon, text input and action views of a GroupCreateInfo screen to its fields. It
 * also sends taps on the icon to clickUploadIconView and taps on the action view to
 * clickActionView. unbind nulls the fields and removes both listeners, and it may run only once.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupCreateInfo_ViewBinding implements Unbinder {
  private GroupCreateInfo target;

  /**
   * Holds the icon view so that unbind can remove its listener. That listener captures target.
   */
  private View uploadIconClickView;

  /**
   * Holds the action view for the same reason, so that its listener can be removed in unbind.
   */
  private View actionClickView;

  @UiThread
  public GroupCreateInfo_ViewBinding(GroupCreateInfo target) {
    // The decor view is the root for all lookups, so the layout must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCreateInfo_ViewBinding(final GroupCreateInfo target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id. The description string is what appears in
    // that error.
    view = Utils.findRequiredView(source, R.id.group_create_info_icon, "field 'uploadIconView' and method 'clickUploadIconView'");
    target.uploadIconView = Utils.castView(view, R.id.group_create_info_icon, "field 'uploadIconView'", ImageView.class);
    uploadIconClickView = view;
    // The debouncing listener drops taps that arrive while an earlier tap is still being handled,
    // so a quick double tap calls clickUploadIconView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUploadIconView(p0);
      }
    });
    // inputEditView has no listener, so unbind only needs to null the field.
    target.inputEditView = Utils.findRequiredViewAsType(source, R.id.group_create_info_input, "field 'inputEditView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.group_create_info_action, "field 'actionView' and method 'clickActionView'");
    target.actionView = Utils.castView(view, R.id.group_create_info_action, "field 'actionView'", TextView.class);
    actionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickActionView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCreateInfo target = this.target;
    // Guards against a second unbind. The first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadIconView = null;
    target.inputEditView = null;
    target.actionView = null;

    // Removing the listeners stops the views from keeping the screen alive through the target
    // captured in each listener.
    uploadIconClickView.setOnClickListener(null);
    uploadIconClickView = null;
    actionClickView.setOnClickListener(null);
    actionClickView = null;
  }
}
