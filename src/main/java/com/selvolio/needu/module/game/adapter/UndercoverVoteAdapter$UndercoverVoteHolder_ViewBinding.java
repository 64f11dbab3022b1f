/*
 * Looks up the four views of a vote row inside the row view and stores them in the holder's
 * fields, and clears them again on unbind. The constructor fills avatar, name, selection marker
 * and seat badge from the source view. Unbind may run once per binding: it empties the stored
 * target first, so any second call finds null and throws.
 */
package com.selvolio.needu.module.game.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UndercoverVoteAdapter$UndercoverVoteHolder_ViewBinding implements Unbinder {
  private UndercoverVoteAdapter.UndercoverVoteHolder target;

  @UiThread
  public UndercoverVoteAdapter$UndercoverVoteHolder_ViewBinding(
      UndercoverVoteAdapter.UndercoverVoteHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes this lookup throw, so a layout without these
    // ids fails when the holder is built, not at first use.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.undercover_vote_item_icon, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.undercover_vote_item_name, "field 'tvName'", TextView.class);
    target.viewSelected = Utils.findRequiredView(source, R.id.undercover_vote_item_state_layout, "field 'viewSelected'");
    target.ivIndex = Utils.findRequiredViewAsType(source, R.id.undercover_vote_item_index, "field 'ivIndex'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UndercoverVoteAdapter.UndercoverVoteHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before the fields are nulled is what makes a repeated unbind fail fast
    // instead of silently doing nothing.
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.viewSelected = null;
    target.ivIndex = null;
  }
}
