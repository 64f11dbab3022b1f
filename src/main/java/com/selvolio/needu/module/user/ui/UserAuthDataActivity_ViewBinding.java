/*
 * Binds UserAuthDataActivity's four TextView fields to the title, name, phone and ID views by id,
 * and clears them again. The one-argument constructor searches the activity's decor view, and each
 * lookup fails with the quoted field name when a view is missing or of another type. unbind drops
 * the target before nulling the fields, so a second call throws IllegalStateException instead of
 * touching the activity again.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UserAuthDataActivity_ViewBinding implements Unbinder {
  private UserAuthDataActivity target;

  @UiThread
  public UserAuthDataActivity_ViewBinding(UserAuthDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAuthDataActivity_ViewBinding(UserAuthDataActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.auth_data_title, "field 'titleView'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.auth_data_name, "field 'nameView'", TextView.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.auth_data_phone, "field 'phoneView'", TextView.class);
    target.cidView = Utils.findRequiredViewAsType(source, R.id.auth_data_cid, "field 'cidView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuthDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.nameView = null;
    target.phoneView = null;
    target.cidView = null;
  }
}
