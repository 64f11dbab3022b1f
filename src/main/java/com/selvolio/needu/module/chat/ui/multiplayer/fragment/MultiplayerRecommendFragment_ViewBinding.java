/*
 * Binds the recommend fragment's banner view, tab group and inner view pager by id from the
 * inflated layout. unbind nulls those three fields, and calling it a second time throws.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.module.common.widget.TabGroupQv;

public class MultiplayerRecommendFragment_ViewBinding implements Unbinder {
  private MultiplayerRecommendFragment target;

  @UiThread
  public MultiplayerRecommendFragment_ViewBinding(MultiplayerRecommendFragment target,
      View source) {
    this.target = target;

    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBannerView'", BannerView.class);
    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.tab_group, "field 'tabGroup'", TabGroupQv.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiplayerRecommendFragment target = this.target;
    // target is nulled on the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerView = null;
    target.tabGroup = null;
    target.viewPager = null;
  }
}
