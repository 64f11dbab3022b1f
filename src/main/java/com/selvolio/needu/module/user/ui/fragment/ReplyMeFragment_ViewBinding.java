/*
 * Binds ReplyMeFragment's four view fields by id from the inflated layout and clears them on
 * unbind. The message string passed to findRequiredViewAsType names the field for the error shown
 * when a view is missing.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class ReplyMeFragment_ViewBinding implements Unbinder {
  private ReplyMeFragment target;

  @UiThread
  public ReplyMeFragment_ViewBinding(ReplyMeFragment target, View source) {
    this.target = target;

    target.replyToMeLayout = Utils.findRequiredViewAsType(source, R.id.reply_me_layout, "field 'replyToMeLayout'", PullToRefreshLayout.class);
    target.replyToMeListView = Utils.findRequiredViewAsType(source, R.id.reply_me_listView, "field 'replyToMeListView'", PullableListView.class);
    target.replyHeadLayout = Utils.findRequiredViewAsType(source, R.id.reply_me_head, "field 'replyHeadLayout'", FrameLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_reply_me_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyMeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes the binding single-use: a second unbind throws
    // IllegalStateException.
    this.target = null;

    target.replyToMeLayout = null;
    target.replyToMeListView = null;
    target.replyHeadLayout = null;
    target.tvTip = null;
  }
}
