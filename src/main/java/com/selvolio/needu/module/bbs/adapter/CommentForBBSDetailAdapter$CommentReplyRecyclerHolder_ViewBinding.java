/*
 * Extends the comment row binding for reply rows: the parent constructor binds the shared fields
 * first, and then the two reply-only views are looked up. Unbind clears the reply fields before
 * delegating to the parent, which clears the rest and rejects a repeated call.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class CommentForBBSDetailAdapter$CommentReplyRecyclerHolder_ViewBinding extends CommentForBBSDetailAdapter$CommentRecyclerHolder_ViewBinding {
  /**
   * Held separately from the parent's private target because it needs the reply holder type.
   */
  private CommentForBBSDetailAdapter.CommentReplyRecyclerHolder target;

  @UiThread
  public CommentForBBSDetailAdapter$CommentReplyRecyclerHolder_ViewBinding(
      CommentForBBSDetailAdapter.CommentReplyRecyclerHolder target, View source) {
    super(target, source);

    this.target = target;

    target.seeMoreView = Utils.findRequiredViewAsType(source, R.id.item_see_more, "field 'seeMoreView'", TextView.class);
    target.voicePrefixTextView = Utils.findRequiredViewAsType(source, R.id.item_comment_voice_prefix_text, "field 'voicePrefixTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentForBBSDetailAdapter.CommentReplyRecyclerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seeMoreView = null;
    target.voicePrefixTextView = null;

    super.unbind();
  }
}
