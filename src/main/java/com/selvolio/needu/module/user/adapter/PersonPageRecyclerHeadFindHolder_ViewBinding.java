/*
 * Connects the banner container, banner view, subject section and subject FlowLayout of a
 * PersonPageRecyclerHeadFindHolder to the row layout by resource id. Each lookup throws if its
 * view is missing or, where a class is given, of another type. unbind releases all four fields
 * once; it clears the holder link first, so a repeated call throws IllegalStateException.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.module.common.widget.FixedRatioFrameLayout;

import org.apmem.tools.layouts.FlowLayout;

public class PersonPageRecyclerHeadFindHolder_ViewBinding implements Unbinder {
  private PersonPageRecyclerHeadFindHolder target;

  @UiThread
  public PersonPageRecyclerHeadFindHolder_ViewBinding(PersonPageRecyclerHeadFindHolder target,
      View source) {
    this.target = target;

    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.banner_layout, "field 'bannerLayout'", FixedRatioFrameLayout.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", BannerView.class);
    // subjectLayout only has its visibility changed, so it is bound as a plain View with no type
    // check.
    target.subjectLayout = Utils.findRequiredView(source, R.id.subject_layout, "field 'subjectLayout'");
    target.subjectItemLayout = Utils.findRequiredViewAsType(source, R.id.fl_head_find_subjectlist, "field 'subjectItemLayout'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonPageRecyclerHeadFindHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerLayout = null;
    target.bannerView = null;
    target.subjectLayout = null;
    target.subjectItemLayout = null;
  }
}
