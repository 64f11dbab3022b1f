/*
 * Connects AdActivity to its layout. The video, image and skip-text views are each looked up once
 * by id and cast into the matching activity field. Each also gets a debouncing click listener that
 * calls clickVideoView, clickImageView or clickTextView. The one-argument constructor binds
 * against the activity's decor view. unbind clears the fields and listeners, and throws if called
 * a second time.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.FullScreenVideoView;

public class AdActivity_ViewBinding implements Unbinder {
  private AdActivity target;

  /**
   * This view and the two below are kept only so unbind can detach their click listeners.
   */
  private View boundVideoView;

  private View boundImageView;

  private View boundTextView;

  @UiThread
  public AdActivity_ViewBinding(AdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdActivity_ViewBinding(final AdActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, and its description names both, so a
    // layout missing this id fails with a message pointing at each.
    view = Utils.findRequiredView(source, R.id.video_view, "field 'videoView' and method 'clickVideoView'");
    // castView checks that the view is a FullScreenVideoView before it is assigned to the field.
    target.videoView = Utils.castView(view, R.id.video_view, "field 'videoView'", FullScreenVideoView.class);
    boundVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickVideoView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_view, "field 'imageView' and method 'clickImageView'");
    target.imageView = Utils.castView(view, R.id.image_view, "field 'imageView'", ImageView.class);
    boundImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImageView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view, "field 'textView' and method 'clickTextView'");
    target.textView = Utils.castView(view, R.id.text_view, "field 'textView'", TextView.class);
    boundTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTextView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdActivity target = this.target;
    // target doubles as the bound marker; once the first unbind clears it, any further call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.imageView = null;
    target.textView = null;

    // Listeners are removed so the views no longer call into the released activity.
    boundVideoView.setOnClickListener(null);
    boundVideoView = null;
    boundImageView.setOnClickListener(null);
    boundImageView = null;
    boundTextView.setOnClickListener(null);
    boundTextView = null;
  }
}
