/*
 * Connects EditAskInfoActivity's @BindView fields and its onBack(View) handler to views under a
 * root view, then undoes this in unbind. The constructor looks up each id and fails if a view is
 * missing or has the wrong type. It also puts a debouncing click listener on rl_ask_for_friend.
 * unbind clears every field and that listener and may run only once.
 */
package com.selvolio.needu.module.user.ui;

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

public class EditAskInfoActivity_ViewBinding implements Unbinder {
  private EditAskInfoActivity target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View friendView; 

  @UiThread
  public EditAskInfoActivity_ViewBinding(EditAskInfoActivity target) {
    // Uses the window's decor view as the root, so it is only useful once the activity's content
    // view has been set.
    this(target, target.getWindow().getDecorView());    
  }

  @UiThread
  public EditAskInfoActivity_ViewBinding(final EditAskInfoActivity target, View rootView) {
    this.target = target;

    View view;
    target.mUserName = Utils.findRequiredViewAsType(rootView, R.id.tv_ask_for_name, "field 'mUserName'", TextView.class);
    target.mUserLocation = Utils.findRequiredViewAsType(rootView, R.id.tv_ask_for_location, "field 'mUserLocation'", TextView.class);
    target.mEdit = Utils.findRequiredViewAsType(rootView, R.id.et_ask_for_edit, "field 'mEdit'", EditText.class);
    target.mToolName = Utils.findRequiredViewAsType(rootView, R.id.tv_ask_for_tool_name, "field 'mToolName'", TextView.class);
    target.mToolPrice = Utils.findRequiredViewAsType(rootView, R.id.tv_ask_for_tool_price, "field 'mToolPrice'", TextView.class);
    target.mOk = Utils.findRequiredViewAsType(rootView, R.id.tv_ask_for_ok, "field 'mOk'", TextView.class);
    target.mUserAvatar = Utils.findRequiredViewAsType(rootView, R.id.iv_ask_for_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mUserGender = Utils.findRequiredViewAsType(rootView, R.id.iv_ask_for_gender, "field 'mUserGender'", ImageView.class);
    target.mToolImage = Utils.findRequiredViewAsType(rootView, R.id.iv_ask_for_tool_img, "field 'mToolImage'", ImageView.class);
    view = Utils.findRequiredView(rootView, R.id.rl_ask_for_friend, "method 'onBack'");
    friendView = view;
    // DebouncingOnClickListener drops further clicks that come in before the previous one has been
    // handled, so a quick double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBack(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAskInfoActivity target = this.target;
    // Because target is nulled below, a second unbind lands here and throws instead of quietly
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mUserLocation = null;
    target.mEdit = null;
    target.mToolName = null;
    target.mToolPrice = null;
    target.mOk = null;
    target.mUserAvatar = null;
    target.mUserGender = null;
    target.mToolImage = null;

    // Removing the listener stops the view from keeping a reference back to the activity through
    // the anonymous class.
    this.friendView.setOnClickListener(null);
    this.friendView = null;
  }
}
