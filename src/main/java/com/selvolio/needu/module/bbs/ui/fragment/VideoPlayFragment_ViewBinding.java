/*
 * Connects VideoPlayFragment's annotated fields and click methods to the inflated layout. The
 * constructor looks up four typed views and the report view by id. It sends debounced clicks on
 * the report view to clickReport and on the back view to clickLeft, keeping both views so unbind
 * can remove their listeners. unbind clears the fields, detaches both listeners and drops its own
 * references, and can be called only once.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.selvolio.needu.R;

public class VideoPlayFragment_ViewBinding implements Unbinder {
  private VideoPlayFragment target;

  /**
   * The listener-bearing views are kept here because the fragment has no field for the back view,
   * and unbind still needs both of them to remove their listeners.
   */
  private View reportView;

  private View leftView;

  @UiThread
  public VideoPlayFragment_ViewBinding(final VideoPlayFragment target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", PlayerView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_playvideo_cover, "field 'ivVideoCover'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'ivPlay'", ImageView.class);
    // The report view is both a bound field and a click target, so one lookup serves both, and the
    // descriptive string names both for error messages.
    view = Utils.findRequiredView(source, R.id.tv_playvideo_report, "field 'tvReport' and method 'clickReport'");
    target.tvReport = view;
    reportView = view;
    // The debouncing listener filters out rapid repeated clicks before forwarding to the
    // fragment's method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReport();
      }
    });
    // The back view only carries a click handler and is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.iv_playvideo_left, "method 'clickLeft'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLeft();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayFragment target = this.target;
    // A second call finds target already cleared and throws instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.ivLoading = null;
    target.ivVideoCover = null;
    target.ivPlay = null;
    target.tvReport = null;

    // The listeners are removed so that the views no longer call back into the fragment after
    // unbinding.
    reportView.setOnClickListener(null);
    reportView = null;
    leftView.setOnClickListener(null);
    leftView = null;
  }
}
