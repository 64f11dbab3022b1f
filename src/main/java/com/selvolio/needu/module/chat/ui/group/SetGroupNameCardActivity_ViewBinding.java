/*
 * Uses ButterKnife to bind SetGroupNameCardActivity's name card field and clear button, and routes
 * clicks on the button to clickDel through a DebouncingOnClickListener, which filters out rapid
 * repeat clicks. Unbind sets both fields to null and detaches the click listener.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class SetGroupNameCardActivity_ViewBinding implements Unbinder {
  private com.selvolio.needu.module.chat.ui.group.SetGroupNameCardActivity target;

  /**
   * The button is kept here as well as on the activity, so unbind can still remove its listener
   * after the activity's field is set to null.
   */
  private View iBtnDelView;

  @UiThread public SetGroupNameCardActivity_ViewBinding(
      com.selvolio.needu.module.chat.ui.group.SetGroupNameCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public SetGroupNameCardActivity_ViewBinding(
      final com.selvolio.needu.module.chat.ui.group.SetGroupNameCardActivity target, View source) {
    this.target = target;

    target.etNameCard = Utils.findRequiredViewAsType(source, R.id.et_set_name_card, "field 'etNameCard'", EditText.class);
    View view;
    // A single lookup serves both the field and the click binding; castView then checks that the
    // view is an ImageButton.
    target.iBtnDel = Utils.castView(view = Utils.findRequiredView(source, R.id.ibtn_set_name_card_del, "field 'iBtnDel' and method 'clickDel'"), R.id.ibtn_set_name_card_del, "field 'iBtnDel'", ImageButton.class);
    iBtnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target, so it keeps a reference to the activity until it
        // is detached.
        target.clickDel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    com.selvolio.needu.module.chat.ui.group.SetGroupNameCardActivity target = this.target;
    // Clearing target makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNameCard = null;
    target.iBtnDel = null;

    // Removing the listener drops the view's reference to the activity held through the captured
    // target.
    iBtnDelView.setOnClickListener(null);
    iBtnDelView = null;
  }
}
