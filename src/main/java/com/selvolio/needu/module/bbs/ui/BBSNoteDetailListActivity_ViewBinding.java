/*
 * Fills the activity's six bound view fields from views found by id under a root view, and clears
 * them again on unbind. The single-argument constructor uses the window's decor view as that root.
 * Each lookup is required, so a layout missing one of these ids fails during binding.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class BBSNoteDetailListActivity_ViewBinding implements Unbinder {
  private BBSNoteDetailListActivity target;

  @UiThread
  public BBSNoteDetailListActivity_ViewBinding(BBSNoteDetailListActivity target) {
    // Binding to the decor view means the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BBSNoteDetailListActivity_ViewBinding(BBSNoteDetailListActivity target, View source) {
    this.target = target;

    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mPullableListView'", PullableListView.class);
    target.mCommentLayout = Utils.findRequiredView(source, R.id.bbs_item_comment_ly, "field 'mCommentLayout'");
    target.mVoiceTag = Utils.findRequiredViewAsType(source, R.id.bbs_item_comment_voice_tag, "field 'mVoiceTag'", TextView.class);
    target.mTextTag = Utils.findRequiredViewAsType(source, R.id.bbs_item_comment_text_tag, "field 'mTextTag'", TextView.class);
    target.mEmojiTag = Utils.findRequiredViewAsType(source, R.id.bbs_item_input_emoji, "field 'mEmojiTag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBSNoteDetailListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once unbound.
    target.mPullToRefreshLayout = null;
    target.mPullableListView = null;
    target.mCommentLayout = null;
    target.mVoiceTag = null;
    target.mTextTag = null;
    target.mEmojiTag = null;
  }
}
