/*
 * Attaches the input, tag and action views of a GroupCreateInfoExt screen to its fields, and sends
 * taps on the action view to its clickActionView method. unbind later reverses both steps. The
 * constructor needs the layout to be inflated already, and unbind may run only once for each
 * binding.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupCreateInfoExt_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value here means the binding has already
   * been released.
   */
  private GroupCreateInfoExt target;

  /**
   * Kept only so that unbind can remove the click listener, because that listener holds a
   * reference to target.
   */
  private View actionClickView;

  @UiThread
  public GroupCreateInfoExt_ViewBinding(GroupCreateInfoExt target) {
    // Uses the window's decor view as the root for every id lookup. The content view must
    // therefore be set before this constructor runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCreateInfoExt_ViewBinding(final GroupCreateInfoExt target, View source) {
    this.target = target;

    View view;
    target.inputView = Utils.findRequiredViewAsType(source, R.id.group_create_info_ext_input, "field 'inputView'", EditText.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.group_create_info_ext_tag, "field 'tagView'", TextView.class);
    // A single lookup supplies both the actionView field and the click listener. The description
    // string names both, so an error message points at each binding that needs this id.
    view = Utils.findRequiredView(source, R.id.group_create_info_ext_action, "field 'actionView' and method 'clickActionView'");
    target.actionView = Utils.castView(view, R.id.group_create_info_ext_action, "field 'actionView'", TextView.class);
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
    GroupCreateInfoExt target = this.target;
    // A second call finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputView = null;
    target.tagView = null;
    target.actionView = null;

    actionClickView.setOnClickListener(null);
    actionClickView = null;
  }
}
