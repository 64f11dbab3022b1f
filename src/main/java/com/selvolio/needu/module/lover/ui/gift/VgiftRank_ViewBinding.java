/*
 * Binds VgiftRank's pager and tips layout fields and wires the tips close button to
 * clickTipsClose, passing the clicked view along. The close button is held privately so unbind can
 * detach its listener, and unbind throws if it is called a second time.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VgiftRank_ViewBinding implements Unbinder {
  private VgiftRank target;

  private View viewTipsClose;

  @UiThread
  public VgiftRank_ViewBinding(VgiftRank target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VgiftRank_ViewBinding(final VgiftRank target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.tipsLayout = Utils.findRequiredView(source, R.id.tips_layout, "field 'tipsLayout'");
    view = Utils.findRequiredView(source, R.id.tips_close, "method 'clickTipsClose'");
    viewTipsClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is forwarded because clickTipsClose takes a View parameter.
        target.clickTipsClose(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VgiftRank target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.tipsLayout = null;

    // Detaching the listener leaves the close button with no path back to the activity.
    viewTipsClose.setOnClickListener(null);
    viewTipsClose = null;
  }
}
