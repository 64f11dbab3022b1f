/*
 * Assigns BbsPrivacyActivity's mRecyclerView from the view with id rl_bbs_privacy_list, and sets
 * it back to null on unbind.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class BbsPrivacyActivity_ViewBinding implements Unbinder {
  private BbsPrivacyActivity target;

  @UiThread
  public BbsPrivacyActivity_ViewBinding(BbsPrivacyActivity target) {
    // Given only the activity, the window's decor view is used as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BbsPrivacyActivity_ViewBinding(BbsPrivacyActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a RecyclerView; the field name appears in the
    // message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_bbs_privacy_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BbsPrivacyActivity target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
