/*
 * Binds EditReceivingAddressActivity's three inputs, its title and its save button from the
 * layout. Taps on the save and back views go through debouncing listeners to clickSave and
 * clickBack. unbind nulls those fields, removes both listeners, and refuses to run a second time.
 */
package com.selvolio.needu.module.act.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class EditReceivingAddressActivity_ViewBinding implements Unbinder {
  private EditReceivingAddressActivity target;

  private View saveView;

  private View backView;

  @UiThread
  public EditReceivingAddressActivity_ViewBinding(EditReceivingAddressActivity target) {
    // Without an explicit source, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditReceivingAddressActivity_ViewBinding(final EditReceivingAddressActivity target,
      View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_edit_address_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_edit_address_phone, "field 'etPhone'", EditText.class);
    target.etAreaDetail = Utils.findRequiredViewAsType(source, R.id.et_edit_address_detail, "field 'etAreaDetail'", EditText.class);
    // The save view backs both the tvSave field and clickSave, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_edit_address_save, "field 'tvSave' and method 'clickSave'");
    target.tvSave = Utils.castView(view, R.id.tv_edit_address_save, "field 'tvSave'", TextView.class);
    saveView = view;
    // Debouncing drops rapid repeat taps, so one quick double tap on save calls clickSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_address_title, "field 'tvTitle'", TextView.class);
    // The back view has no field. It is kept only so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.iv_edit_address_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditReceivingAddressActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etPhone = null;
    target.etAreaDetail = null;
    target.tvSave = null;
    target.tvTitle = null;

    // Listeners are removed so the views stop calling into the activity.
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
