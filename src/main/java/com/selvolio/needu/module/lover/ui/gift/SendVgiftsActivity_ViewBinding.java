/*
 * Binds the activity's three view fields and two click handlers against a root view, and clears
 * them again in unbind. The one-argument constructor uses the window's decor view as that root, so
 * the content view must already be set. Clicks go through DebouncingOnClickListener to clickLeft
 * and clickTopUp. unbind drops the target reference first, so calling it a second time throws
 * IllegalStateException.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class SendVgiftsActivity_ViewBinding implements Unbinder {
  private SendVgiftsActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View viewLeftBtn;

  private View viewTopUp;

  @UiThread
  public SendVgiftsActivity_ViewBinding(SendVgiftsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendVgiftsActivity_ViewBinding(final SendVgiftsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the string names
    // the field in that error.
    target.tvMycoin = Utils.findRequiredViewAsType(source, R.id.sendgifts_mycoin, "field 'tvMycoin'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.fragmentPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'fragmentPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.left_btn, "method 'clickLeft'");
    viewLeftBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendgifts_topup, "method 'clickTopUp'");
    viewTopUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTopUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendVgiftsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMycoin = null;
    target.tvTitle = null;
    target.fragmentPager = null;

    viewLeftBtn.setOnClickListener(null);
    viewLeftBtn = null;
    viewTopUp.setOnClickListener(null);
    viewTopUp = null;
  }
}
