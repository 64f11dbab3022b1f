/*
 * Binds the four views of a PostRecyclerFollowSubjectHolder by id with Butter Knife and clears
 * them again on unbind; each id must exist under source or binding throws.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class PostRecyclerFollowSubjectHolder_ViewBinding implements Unbinder {
  private PostRecyclerFollowSubjectHolder target;

  /**
   * Runs on the UI thread and assigns directly to the holder's package-visible fields.
   */
  @UiThread
  public PostRecyclerFollowSubjectHolder_ViewBinding(PostRecyclerFollowSubjectHolder target,
      View source) {
    this.target = target;

    target.mUpdateCount = Utils.findRequiredViewAsType(source, R.id.bbs_item_topic_update_count, "field 'mUpdateCount'", TextView.class);
    target.mTopicName = Utils.findRequiredViewAsType(source, R.id.bbs_item_topic_name, "field 'mTopicName'", TextView.class);
    target.mTopicIcon = Utils.findRequiredViewAsType(source, R.id.bbs_item_topic_icon, "field 'mTopicIcon'", ImageView.class);
    target.mPortrait = Utils.findRequiredViewAsType(source, R.id.bbs_item_portrait, "field 'mPortrait'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostRecyclerFollowSubjectHolder target = this.target;
    // Calling unbind twice throws; the target reference is dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdateCount = null;
    target.mTopicName = null;
    target.mTopicIcon = null;
    target.mPortrait = null;
  }
}
