/*
 * Binds the vote result row's vote view and result text to the holder. It stands alone rather than
 * extending the common message binding, matching a holder that extends BaseItemHolder and has no
 * title or name. Unbind clears both fields and may run only once.
 */
package com.selvolio.needu.module.game.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.GameVoteView;

public class UnsercoverMessageAdapter$VoteResultHolder_ViewBinding implements Unbinder {
  private UnsercoverMessageAdapter.VoteResultHolder target;

  @UiThread
  public UnsercoverMessageAdapter$VoteResultHolder_ViewBinding(
      UnsercoverMessageAdapter.VoteResultHolder target, View source) {
    this.target = target;

    // The view under this id must be a GameVoteView, or the lookup throws when the holder is
    // built.
    target.voteView = Utils.findRequiredViewAsType(source, R.id.gv_ucmsg_item_vote_result_vote, "field 'voteView'", GameVoteView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_ucmsg_item_vote_result_text, "field 'tvResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnsercoverMessageAdapter.VoteResultHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voteView = null;
    target.tvResult = null;
  }
}
