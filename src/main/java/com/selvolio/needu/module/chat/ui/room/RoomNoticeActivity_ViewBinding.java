/*
 * Binds RoomNoticeActivity's notice editor and confirm button from a view tree through
 * Butterknife's Utils, and unbind clears them again.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomNoticeActivity_ViewBinding implements Unbinder {
  private RoomNoticeActivity target;

  @UiThread
  public RoomNoticeActivity_ViewBinding(RoomNoticeActivity target) {
    // Uses the window's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomNoticeActivity_ViewBinding(RoomNoticeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_room_notice_edit, "field 'mEditText'", EditText.class);
    target.mOk = Utils.findRequiredViewAsType(source, R.id.tv_room_notice_ok, "field 'mOk'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RoomNoticeActivity target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mOk = null;
  }
}
