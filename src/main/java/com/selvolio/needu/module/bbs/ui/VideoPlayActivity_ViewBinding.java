/*
 * Butter Knife binding for VideoPlayActivity: it looks up the vertical pager and the user-guide
 * view from the given root and clears both in unbind.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.VerticalViewPager;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    this.target = target;

    // The pager must have the VerticalViewPager type, and the guide view may be any View; a
    // missing id throws.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_playvideo, "field 'mViewPager'", VerticalViewPager.class);
    target.viewUserGuide = Utils.findRequiredView(source, R.id.playvideo_use_guide_layout, "field 'viewUserGuide'");
  }

  @CallSuper
  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.viewUserGuide = null;
  }
}
