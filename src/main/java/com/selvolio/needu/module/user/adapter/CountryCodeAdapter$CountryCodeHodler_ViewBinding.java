/*
 * Connects the three text views of a country-code row to a CountryCodeHodler and later releases
 * them. The constructor finds each view by id under the row's root view and stores it in the
 * holder's field. unbind sets those fields back to null so the holder no longer refers to the
 * views.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class CountryCodeAdapter$CountryCodeHodler_ViewBinding implements Unbinder {
  private CountryCodeAdapter.CountryCodeHodler target;

  @UiThread
  public CountryCodeAdapter$CountryCodeHodler_ViewBinding(CountryCodeAdapter.CountryCodeHodler target, View source) {
    this.target = target;

    // The text in quotes names the holder field, so a missing or wrongly typed view fails with an
    // exception that says which field could not be filled.
    target.tvIndexTag = Utils.findRequiredViewAsType(source, R.id.item_country_code_index, "field 'tvIndexTag'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.item_country_code_area, "field 'tvArea'", TextView.class);
    target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.item_country_code, "field 'tvAreaCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryCodeAdapter.CountryCodeHodler target = this.target;
    // target is cleared on the first call, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIndexTag = null;
    target.tvArea = null;
    target.tvAreaCode = null;
  }
}
