/*
 * Wires a UserAuthEditActivity to its views and click handlers, starting from a root view, and
 * undoes that wiring on unbind. The constructor finds the name field, the code field, the
 * self-photo image, its demo image and the action view, and assigns each to the activity's fields.
 * It sets debouncing click listeners on the self-photo and action views that forward to
 * clickPhotoSelfView and clickActionView. Those two views are also kept here so that unbind can
 * remove their listeners, and a second unbind throws.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UserAuthEditActivity_ViewBinding implements Unbinder {
  private UserAuthEditActivity target;

  /**
   * Kept only so unbind can detach the click listener from the self-photo view.
   */
  private View photoSelfView;

  private View actionView;

  @UiThread
  public UserAuthEditActivity_ViewBinding(UserAuthEditActivity target) {
    // The one-argument form searches from the activity window's decor view, so each id is looked
    // up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAuthEditActivity_ViewBinding(final UserAuthEditActivity target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.auth_name, "field 'nameView'", EditText.class);
    target.codeView = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'codeView'", EditText.class);
    // A required lookup throws when the id is missing. The description names both the field and
    // the method that needed this view.
    View view = Utils.findRequiredView(source, R.id.auth_photo_self, "field 'authPhotoSelfView' and method 'clickPhotoSelfView'");
    target.authPhotoSelfView = Utils.castView(view, R.id.auth_photo_self, "field 'authPhotoSelfView'", ImageView.class);
    photoSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPhotoSelfView(v);
      }
    });
    target.authPhotoSelfDemoView = Utils.findRequiredViewAsType(source, R.id.auth_photo_self_demo, "field 'authPhotoSelfDemoView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.auth_action, "field 'authActionView' and method 'clickActionView'");
    target.authActionView = view;
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuthEditActivity target = this.target;
    // Clearing target first makes any repeated unbind fail here instead of nulling the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.codeView = null;
    target.authPhotoSelfView = null;
    target.authPhotoSelfDemoView = null;
    target.authActionView = null;

    photoSelfView.setOnClickListener(null);
    photoSelfView = null;
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
