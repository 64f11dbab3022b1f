/*
 * Binds the VideoActivity layout's views into the activity's fields and attaches a debounced click
 * on the completion view that calls clickComplete. unbind undoes both steps. A constructor must
 * run before the activity uses those fields. After unbind the fields are null, and a second unbind
 * throws.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  private View completeView;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    // Uses the window's decor view as the lookup root, so every id below must be somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, throws here with the field name in the message,
    // so a broken layout fails at bind time rather than later.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.loadingIcon = Utils.findRequiredViewAsType(source, R.id.loadingicon, "field 'loadingIcon'", ProgressBar.class);
    target.unWifiView = Utils.findRequiredView(source, R.id.unwifi_ly, "field 'unWifiView'");
    target.mBtnPlay = Utils.findRequiredViewAsType(source, R.id.play_video, "field 'mBtnPlay'", Button.class);
    target.mBtnQuit = Utils.findRequiredViewAsType(source, R.id.quit_act, "field 'mBtnQuit'", Button.class);
    target.bottomView = Utils.findRequiredView(source, R.id.fl_video_bottom, "field 'bottomView'");
    View view = Utils.findRequiredView(source, R.id.tv_video_complete, "method 'clickComplete'");
    // Kept only so unbind can remove the listener; the activity has no field for this view.
    completeView = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // double tap runs clickComplete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickComplete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    // target is cleared before anything else, so this check is what rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.loadingIcon = null;
    target.unWifiView = null;
    target.mBtnPlay = null;
    target.mBtnQuit = null;
    target.bottomView = null;

    completeView.setOnClickListener(null);
    completeView = null;
  }
}
