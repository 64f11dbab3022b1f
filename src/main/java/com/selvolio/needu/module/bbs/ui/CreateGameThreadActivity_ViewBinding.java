/*
 * Wires the create-game-thread activity to its layout. It fills the text, edit and image fields
 * from the window's decor view or from a given root, and attaches click handlers that call the
 * activity's back, publish, game-choice and capacity-choice methods. Each clickable view is kept
 * in a field so that unbind can detach its listener; unbind then clears all bound fields and may
 * run only once.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class CreateGameThreadActivity_ViewBinding implements Unbinder {
  private CreateGameThreadActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners; the last two have no
   * matching field on the activity.
   */
  private View viewLeftBtn;

  private View viewRightBtn;

  private View viewRightBtnImage;

  private View viewGameName;

  private View viewGameGroupCapacity;

  @UiThread
  public CreateGameThreadActivity_ViewBinding(CreateGameThreadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGameThreadActivity_ViewBinding(final CreateGameThreadActivity target, View source) {
    this.target = target;

    View view;
    target.tvCurrentCapacity = Utils.findRequiredViewAsType(source, R.id.tv_current_capacity, "field 'tvCurrentCapacity'", TextView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_game_group_room, "field 'etName'", EditText.class);
    target.etRequirement = Utils.findRequiredViewAsType(source, R.id.et_game_requirement, "field 'etRequirement'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'ivLeftBtn' and method 'onLeftBtnClicked'");
    target.ivLeftBtn = Utils.castView(view, R.id.left_btn, "field 'ivLeftBtn'", ImageView.class);
    viewLeftBtn = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows too quickly after
    // another, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftBtnClicked();
      }
    });
    // The text and image publish buttons both lead to the same publish call on the activity.
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'tvRightText' and method 'onPublishTextClicked'");
    target.tvRightText = Utils.castView(view, R.id.right_btn, "field 'tvRightText'", TextView.class);
    viewRightBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPublishTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn_image, "field 'ivRightBtn' and method 'onPublishedImgClicked'");
    target.ivRightBtn = Utils.castView(view, R.id.right_btn_image, "field 'ivRightBtn'", ImageView.class);
    viewRightBtnImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPublishedImgClicked();
      }
    });
    // Only a click handler is bound here; the layout row itself is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.ll_game_name, "method 'onGameNameClicked'");
    viewGameName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGameNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_game_group_capacity, "method 'onGameGroupCapacityClicked'");
    viewGameGroupCapacity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGameGroupCapacityClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGameThreadActivity target = this.target;
    // Throws on a second call, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentCapacity = null;
    target.tvGameName = null;
    target.etName = null;
    target.etRequirement = null;
    target.tvTitle = null;
    target.ivLeftBtn = null;
    target.tvRightText = null;
    target.ivRightBtn = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity.
    viewLeftBtn.setOnClickListener(null);
    viewLeftBtn = null;
    viewRightBtn.setOnClickListener(null);
    viewRightBtn = null;
    viewRightBtnImage.setOnClickListener(null);
    viewRightBtnImage = null;
    viewGameName.setOnClickListener(null);
    viewGameName = null;
    viewGameGroupCapacity.setOnClickListener(null);
    viewGameGroupCapacity = null;
  }
}
