/*
 * Connects the ten views of a LoginUserAdapter row holder to their ids and releases them again.
 * The constructor assigns each holder field from the source view. findRequiredViewAsType also
 * checks the view's type, while findRequiredView is used for the plain layout views. A missing id
 * fails during construction.
 */
package com.selvolio.needu.module.common.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class LoginUserAdapter$LoginUserHolder_ViewBinding implements Unbinder {
  private LoginUserAdapter.LoginUserHolder target;

  @UiThread
  public LoginUserAdapter$LoginUserHolder_ViewBinding(LoginUserAdapter.LoginUserHolder target,
      View source) {
    // The holder is kept so that unbind can clear the same fields later.
    this.target = target;

    target.portraitView = Utils.findRequiredViewAsType(source, R.id.bind_dialog_headimg, "field 'portraitView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.bbs_item_name, "field 'nameView'", TextView.class);
    target.sexView = Utils.findRequiredViewAsType(source, R.id.bbs_item_seximg, "field 'sexView'", ImageView.class);
    target.idView = Utils.findRequiredViewAsType(source, R.id.bbs_item_id, "field 'idView'", TextView.class);
    // These four layout fields are plain View, so no type check is applied to them.
    target.itemAreaLy = Utils.findRequiredView(source, R.id.bbs_item_area_ly, "field 'itemAreaLy'");
    target.itemTreasureLy = Utils.findRequiredView(source, R.id.bbs_item_treasurely, "field 'itemTreasureLy'");
    target.charmLy = Utils.findRequiredView(source, R.id.charm_layout, "field 'charmLy'");
    target.treasureLy = Utils.findRequiredView(source, R.id.treasure_layout, "field 'treasureLy'");
    target.charmView = Utils.findRequiredViewAsType(source, R.id.text_charm, "field 'charmView'", TextView.class);
    target.treasureView = Utils.findRequiredViewAsType(source, R.id.text_treasure, "field 'treasureView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginUserAdapter.LoginUserHolder target = this.target;
    // unbind clears its target reference before nulling the fields, so it can succeed only once
    // and a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portraitView = null;
    target.nameView = null;
    target.sexView = null;
    target.idView = null;
    target.itemAreaLy = null;
    target.itemTreasureLy = null;
    target.charmLy = null;
    target.treasureLy = null;
    target.charmView = null;
    target.treasureView = null;
  }
}
