/*
 * Binds the user-about screen's body layout and pager fields from the given root; there are no
 * click handlers, so unbind only nulls the two fields after checking that it has not already run.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class DatingRoomUserAboutActivity_ViewBinding implements Unbinder {
  private DatingRoomUserAboutActivity target;

  @UiThread
  public DatingRoomUserAboutActivity_ViewBinding(DatingRoomUserAboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DatingRoomUserAboutActivity_ViewBinding(DatingRoomUserAboutActivity target,
      View source) {
    this.target = target;

    target.bodyLayout = Utils.findRequiredView(source, R.id.body_layout, "field 'bodyLayout'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatingRoomUserAboutActivity target = this.target;
    // A second unbind finds target null and throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyLayout = null;
    target.viewPager = null;
  }
}
