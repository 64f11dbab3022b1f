/*
 * Binds the follow-list holder's image and name fields to their views by id, failing if either
 * view is missing or has the wrong type, and nulls both on unbind; the target is cleared too, so
 * unbinding twice throws.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class FollowSubjectAdapter$FollowSubjectHolder_ViewBinding implements Unbinder {
  private FollowSubjectAdapter.FollowSubjectHolder target;

  @UiThread
  public FollowSubjectAdapter$FollowSubjectHolder_ViewBinding(
      FollowSubjectAdapter.FollowSubjectHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_follow_img, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.item_follow_name, "field 'textView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FollowSubjectAdapter.FollowSubjectHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
