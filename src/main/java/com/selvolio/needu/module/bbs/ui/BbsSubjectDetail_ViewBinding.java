/*
 * Assigns the eight @BindView fields of BbsSubjectDetail from a root view, each by its id and
 * checked against its type, and sets all of them back to null in unbind.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.TabGroupQv;

public class BbsSubjectDetail_ViewBinding implements Unbinder {
  private BbsSubjectDetail target;

  @UiThread
  public BbsSubjectDetail_ViewBinding(BbsSubjectDetail target) {
    // Given only the activity, the window's decor view is the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BbsSubjectDetail_ViewBinding(BbsSubjectDetail target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the expected class, and names
    // the field in the message.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.headCoverImgView = Utils.findRequiredViewAsType(source, R.id.subject_head_img, "field 'headCoverImgView'", ImageView.class);
    // infoLayout is looked up as a plain View, so its class is not checked.
    target.infoLayout = Utils.findRequiredView(source, R.id.bbs_headview_ly, "field 'infoLayout'");
    target.descView = Utils.findRequiredViewAsType(source, R.id.subject_head_desc, "field 'descView'", TextView.class);
    target.descTagView = Utils.findRequiredViewAsType(source, R.id.subject_head_desc_tag, "field 'descTagView'", TextView.class);
    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.tab_group, "field 'tabGroup'", TabGroupQv.class);
    target.mainPager = Utils.findRequiredViewAsType(source, R.id.bbsmain_detail_pager, "field 'mainPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BbsSubjectDetail target = this.target;
    // Only the first unbind succeeds. The target reference is dropped before the fields are
    // cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbarLayout = null;
    target.headCoverImgView = null;
    target.infoLayout = null;
    target.descView = null;
    target.descTagView = null;
    target.tabGroup = null;
    target.mainPager = null;
  }
}
