/*
 * Connects NewMessageSetting's annotated fields and its click handler to views in the inflated
 * layout, and later detaches them. The constructor looks up each view by id and assigns it to the
 * target, failing with the quoted field or method description if the view is missing or of the
 * wrong type. unbind reverses this by clearing the fields and the listener, and it may be called
 * only once.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class NewMessageSetting_ViewBinding implements Unbinder {
  private NewMessageSetting target;

  /**
   * Kept so that unbind can remove the click listener after the target's fields are cleared.
   */
  private View permissionSettingView;

  @UiThread
  public NewMessageSetting_ViewBinding(NewMessageSetting target) {
    // With no explicit root, views are searched for from the window's decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewMessageSetting_ViewBinding(final NewMessageSetting target, View source) {
    this.target = target;

    View view;
    target.voice = Utils.findRequiredViewAsType(source, R.id.voice, "field 'voice'", CheckedTextView.class);
    target.vibrate = Utils.findRequiredViewAsType(source, R.id.vibrate, "field 'vibrate'", CheckedTextView.class);
    target.chatNotifyView = Utils.findRequiredViewAsType(source, R.id.chat_notify, "field 'chatNotifyView'", CheckedTextView.class);
    target.requestNotifyView = Utils.findRequiredViewAsType(source, R.id.cp_request_notify, "field 'requestNotifyView'", CheckedTextView.class);
    target.notifyContentShowView = Utils.findRequiredViewAsType(source, R.id.content_detail_notify, "field 'notifyContentShowView'", CheckedTextView.class);
    target.likeNotifyView = Utils.findRequiredViewAsType(source, R.id.like_notify, "field 'likeNotifyView'", CheckedTextView.class);
    target.commentsNotifyView = Utils.findRequiredViewAsType(source, R.id.comments_notify, "field 'commentsNotifyView'", CheckedTextView.class);
    view = Utils.findRequiredView(source, R.id.message_shown_permission_setting, "method 'clickShownPermissionSetting'");
    permissionSettingView = view;
    // ButterKnife's debouncing listener filters out rapid repeat clicks and forwards the rest to
    // clickShownPermissionSetting.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShownPermissionSetting(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMessageSetting target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voice = null;
    target.vibrate = null;
    target.chatNotifyView = null;
    target.requestNotifyView = null;
    target.notifyContentShowView = null;
    target.likeNotifyView = null;
    target.commentsNotifyView = null;

    permissionSettingView.setOnClickListener(null);
    permissionSettingView = null;
  }
}
