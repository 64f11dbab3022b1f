/*
 * Binds and releases the tvCharmHint field of CharmHelperActivity, either from the window's decor
 * view or from a given root view. unbind nulls both the field and the activity reference, and a
 * second call throws.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class CharmHelperActivity_ViewBinding implements Unbinder {
  private CharmHelperActivity activity;

  @UiThread
  public CharmHelperActivity_ViewBinding(CharmHelperActivity activity) {
    // With no root view given, the activity's whole decor view is searched.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public CharmHelperActivity_ViewBinding(CharmHelperActivity activity, View source) {
    this.activity = activity;

    // findRequiredViewAsType fails rather than returning null when the id is absent, and the field
    // description is used in that error.
    activity.tvCharmHint = Utils.findRequiredViewAsType(source, R.id.tv_charm_hint, "field 'tvCharmHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CharmHelperActivity target = this.activity;
    // The activity reference is cleared on the first unbind, so any later call finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.tvCharmHint = null;
  }
}
