/*
 * Connects the views of VgiftNamingDetailActivity's layout to the activity's fields and sends
 * clicks on four views to its click methods. The two-argument constructor looks up each view by id
 * under the given root and stores it on the activity. For each clickable view it also keeps a
 * private reference, so unbind can later detach that view's listener. The one-argument constructor
 * uses the activity window's decor view as the root. unbind may run once: it nulls the activity's
 * view fields and the listener references, and a second call throws.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VgiftNamingDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released, which is how a
   * repeated unbind is detected.
   */
  private VgiftNamingDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener from the naming-top tab; the other private
   * view fields serve the same purpose for their views.
   */
  private View viewNamingTop;

  private View viewContributionTop;

  private View viewSeeRule2;

  private View viewSeeRule;

  @UiThread
  public VgiftNamingDetailActivity_ViewBinding(VgiftNamingDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VgiftNamingDetailActivity_ViewBinding(final VgiftNamingDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception that includes the quoted field or method
    // description if the id is missing from the layout or the view has the wrong type. A layout
    // change therefore fails here rather than as a later null on the activity.
    target.lyLastWeekUsers = Utils.findRequiredViewAsType(source, R.id.ly_vgift_naming_last_week_users, "field 'lyLastWeekUsers'", LinearLayout.class);
    // This view is both a field and a click target, so it is found once, cast for the field and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_vgift_naming_real_time_top, "field 'tvNamingTops' and method 'clickNamingTop'");
    target.tvNamingTops = Utils.castView(view, R.id.tv_vgift_naming_real_time_top, "field 'tvNamingTops'", CheckedTextView.class);
    viewNamingTop = view;
    // The debouncing listener drops clicks that arrive before the main thread has finished with
    // the previous one, so a fast double tap calls clickNamingTop once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNamingTop();
      }
    });
    target.ivLine1 = Utils.findRequiredViewAsType(source, R.id.iv_vgift_naming_line1, "field 'ivLine1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_vgift_contribution_real_time_top, "field 'tvContributionTops' and method 'clickContributionTop'");
    target.tvContributionTops = Utils.castView(view, R.id.tv_vgift_contribution_real_time_top, "field 'tvContributionTops'", CheckedTextView.class);
    viewContributionTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickContributionTop();
      }
    });
    target.ivLine2 = Utils.findRequiredViewAsType(source, R.id.iv_vgift_naming_line2, "field 'ivLine2'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vg_vgift_naming_main, "field 'viewPager'", ViewPager.class);
    target.tvMyTop = Utils.findRequiredViewAsType(source, R.id.tv_vgift_naming_top, "field 'tvMyTop'", TextView.class);
    target.ivMyImg = Utils.findRequiredViewAsType(source, R.id.iv_vgift_naming_top_user_img, "field 'ivMyImg'", ImageView.class);
    target.tvMyName = Utils.findRequiredViewAsType(source, R.id.tv_vgift_naming_top_name, "field 'tvMyName'", TextView.class);
    target.tvMyTopTip = Utils.findRequiredViewAsType(source, R.id.tv_vgift_naming_top_tip, "field 'tvMyTopTip'", TextView.class);
    target.viewTop = Utils.findRequiredView(source, R.id.fl_vgift_naming_top, "field 'viewTop'");
    view = Utils.findRequiredView(source, R.id.tv_vgift_naming_see_rule2, "field 'viewRule2' and method 'clickSeeRule2'");
    target.viewRule2 = view;
    viewSeeRule2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSeeRule2();
      }
    });
    target.mainView = Utils.findRequiredView(source, R.id.fl_main_vgift_naming, "field 'mainView'");
    // This view is bound only for its click and no activity field receives it, so the private
    // reference is the only handle unbind has on it.
    view = Utils.findRequiredView(source, R.id.tv_vgift_naming_see_rule, "method 'clickSeeRule'");
    viewSeeRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSeeRule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VgiftNamingDetailActivity target = this.target;
    // The target is read into a local first so the instance field can be nulled before the
    // activity's fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyLastWeekUsers = null;
    target.tvNamingTops = null;
    target.ivLine1 = null;
    target.tvContributionTops = null;
    target.ivLine2 = null;
    target.viewPager = null;
    target.tvMyTop = null;
    target.ivMyImg = null;
    target.tvMyName = null;
    target.tvMyTopTip = null;
    target.viewTop = null;
    target.viewRule2 = null;
    target.mainView = null;

    // Removing the listeners means the views no longer hold a path back to the activity through
    // these anonymous listeners.
    viewNamingTop.setOnClickListener(null);
    viewNamingTop = null;
    viewContributionTop.setOnClickListener(null);
    viewContributionTop = null;
    viewSeeRule2.setOnClickListener(null);
    viewSeeRule2 = null;
    viewSeeRule.setOnClickListener(null);
    viewSeeRule = null;
  }
}
