/*
 * Wires a UserGamesAdd to its layout. It finds the game chooser text view and the row container
 * and assigns them to the activity's fields. It sets debouncing click listeners that forward
 * clicks on the chooser, the left button and the right button to onClickChooseGame, onClickLeft
 * and onClickComplete. The three clicked views are kept so that unbind can remove their listeners;
 * unbind also clears the two fields and throws if called again.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UserGamesAdd_ViewBinding implements Unbinder {
  private UserGamesAdd target;

  private View chooseGameView;

  private View leftButtonView;

  private View rightButtonView;

  @UiThread
  public UserGamesAdd_ViewBinding(UserGamesAdd target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserGamesAdd_ViewBinding(final UserGamesAdd target, View source) {
    this.target = target;

    View view;
    // The chooser is both a field and a click target, so it is found once, then cast and wired.
    view = Utils.findRequiredView(source, R.id.choose_game, "field 'mTvChooseGame' and method 'onClickChooseGame'");
    target.mTvChooseGame = Utils.castView(view, R.id.choose_game, "field 'mTvChooseGame'", TextView.class);
    chooseGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChooseGame();
      }
    });
    target.mLyGame = Utils.findRequiredViewAsType(source, R.id.game_row_ly, "field 'mLyGame'", LinearLayout.class);
    // The left and right buttons have no field in the activity. They only need to exist so their
    // click listeners can be set.
    view = Utils.findRequiredView(source, R.id.left_btn, "method 'onClickLeft'");
    leftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn, "method 'onClickComplete'");
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickComplete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGamesAdd target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind throw above.
    this.target = null;

    target.mTvChooseGame = null;
    target.mLyGame = null;

    chooseGameView.setOnClickListener(null);
    chooseGameView = null;
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
