/*
 * Butter Knife binding for VideoLocalActivity: it looks up the grid and the title view from the
 * given root, wires the back button to clickLeft, and clears all of them in unbind.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VideoLocalActivity_ViewBinding implements Unbinder {
  private VideoLocalActivity target;

  private View leftBtnView;

  @UiThread
  public VideoLocalActivity_ViewBinding(VideoLocalActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoLocalActivity_ViewBinding(final VideoLocalActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw when the id is missing or has a different view type,
    // so a layout change surfaces here.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.local_video_gridview, "field 'mGridView'", GridView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // The button is kept in a field so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.left_btn, "method 'clickLeft'");
    leftBtnView = view;
    // Butter Knife's debouncing listener drops rapid repeated clicks, so clickLeft is not run
    // twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLeft();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    VideoLocalActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.tvTitle = null;

    // Clearing the listener drops the button's reference to the activity through the anonymous
    // listener.
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
  }
}
