/*
 * Looks up the six views of a game card holder by id in source and stores them in its fields:
 * avatar, name, sex icon, game info container, and the like and dislike labels. Every lookup is
 * required and checked by type. A layout missing one of these ids, or using a different view class
 * for one, throws at bind time with an exception naming the field. unbind nulls the target before
 * clearing the fields, so a second unbind throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupGameCardsAdapter$GroupGameCardsViewHolder_ViewBinding implements Unbinder {
  private GroupGameCardsAdapter.GroupGameCardsViewHolder target;

  @UiThread
  public GroupGameCardsAdapter$GroupGameCardsViewHolder_ViewBinding(GroupGameCardsAdapter.GroupGameCardsViewHolder target,
      View source) {
    this.target = target;

    target.userIconView = Utils.findRequiredViewAsType(source, R.id.card_user_icon, "field 'userIconView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.card_user_name, "field 'nameView'", TextView.class);
    target.userSexView = Utils.findRequiredViewAsType(source, R.id.card_user_sex, "field 'userSexView'", ImageView.class);
    target.gameInfoLayout = Utils.findRequiredViewAsType(source, R.id.card_game_info_layout, "field 'gameInfoLayout'", LinearLayout.class);
    target.likeView = Utils.findRequiredViewAsType(source, R.id.card_action_like, "field 'likeView'", TextView.class);
    target.noLikeView = Utils.findRequiredViewAsType(source, R.id.card_action_nolike, "field 'noLikeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupGameCardsAdapter.GroupGameCardsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIconView = null;
    target.nameView = null;
    target.userSexView = null;
    target.gameInfoLayout = null;
    target.likeView = null;
    target.noLikeView = null;
  }
}
