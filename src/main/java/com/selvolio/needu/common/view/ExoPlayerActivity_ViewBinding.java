/*
 * Binds ExoPlayerActivity's views with Butter Knife. The constructor looks up the player view and
 * the loading image by id into the activity's fields, and sends clicks on the close view to
 * onCloseClicked through a debouncing listener. unbind clears those fields and that listener, and
 * a second unbind throws.
 */
package com.selvolio.needu.common.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.selvolio.needu.R;

public class ExoPlayerActivity_ViewBinding implements Unbinder {
  private ExoPlayerActivity target;

  private View view2131297571;

  @UiThread
  public ExoPlayerActivity_ViewBinding(ExoPlayerActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExoPlayerActivity_ViewBinding(final ExoPlayerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the id is absent from the layout or the
    // view has another type.
    target.exoVideo = Utils.findRequiredViewAsType(source, R.id.exo_thread_video, "field 'exoVideo'", PlayerView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_thread_video_loading, "field 'ivLoading'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_thread_video_close, "method 'onCloseClicked'");
    // The close view is kept so unbind can remove its click listener.
    view2131297571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExoPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind hits the exception above.
    this.target = null;

    target.exoVideo = null;
    target.ivLoading = null;

    view2131297571.setOnClickListener(null);
    view2131297571 = null;
  }
}
