/*
 * Binds the nine view fields of a comment row holder to the views in its item layout, and clears
 * them again on unbind. The constructor looks up each view by id in the source view and stores it
 * in the holder, failing with an exception that names the field if a view is missing or has the
 * wrong type. The binding keeps the holder as its target until unbind, which nulls every field and
 * drops the target, so unbind can run only once.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class CommentForBBSDetailAdapter$CommentRecyclerHolder_ViewBinding implements Unbinder {
  private CommentForBBSDetailAdapter.CommentRecyclerHolder target;

  @UiThread
  public CommentForBBSDetailAdapter$CommentRecyclerHolder_ViewBinding(
      CommentForBBSDetailAdapter.CommentRecyclerHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_user_icon, "field 'imageView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_user_name, "field 'nameView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.item_comment_content, "field 'contentView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_comment_time, "field 'timeView'", TextView.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.item_comment_action, "field 'actionView'", TextView.class);
    // The voice container is kept as a plain View, so it is looked up without a type check.
    target.voiceLayout = Utils.findRequiredView(source, R.id.voice_view, "field 'voiceLayout'");
    target.voiceContentView = Utils.findRequiredViewAsType(source, R.id.msg_text, "field 'voiceContentView'", TextView.class);
    target.voiceProgressView = Utils.findRequiredViewAsType(source, R.id.msg_loading_progress, "field 'voiceProgressView'", ProgressBar.class);
    target.voicePlayView = Utils.findRequiredViewAsType(source, R.id.msg_icon_play, "field 'voicePlayView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CommentForBBSDetailAdapter.CommentRecyclerHolder target = this.target;
    // A second unbind call finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameView = null;
    target.contentView = null;
    target.timeView = null;
    target.actionView = null;
    target.voiceLayout = null;
    target.voiceContentView = null;
    target.voiceProgressView = null;
    target.voicePlayView = null;
  }
}
