/*
 * Connects the four view fields of a PersonPageRecyclerFollowSubjectHolder to children of the row
 * layout by resource id; each lookup throws if its view is missing or of another class. unbind
 * nulls them all again and may run only once, because it clears its holder link first and throws
 * IllegalStateException when that link is already gone.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class PersonPageRecyclerFollowSubjectHolder_ViewBinding implements Unbinder {
  private PersonPageRecyclerFollowSubjectHolder target;

  @UiThread
  public PersonPageRecyclerFollowSubjectHolder_ViewBinding(PersonPageRecyclerFollowSubjectHolder target,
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
    PersonPageRecyclerFollowSubjectHolder target = this.target;
    // A second unbind lands here because the first call already cleared the link.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdateCount = null;
    target.mTopicName = null;
    target.mTopicIcon = null;
    target.mPortrait = null;
  }
}
