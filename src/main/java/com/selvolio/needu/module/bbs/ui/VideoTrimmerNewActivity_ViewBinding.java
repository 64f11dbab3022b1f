/*
 * ButterKnife binding for VideoTrimmerNewActivity. The constructor finds the five views by id and
 * writes them into the activity's package-visible fields, then attaches click handlers that call
 * clickLeft and saveTrimedMedia. unbind clears those fields and handlers.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VideoTrimmerNewActivity_ViewBinding implements Unbinder {
  private VideoTrimmerNewActivity target;

  private View leftBtnView;

  private View mediaCompleteView;

  @UiThread
  public VideoTrimmerNewActivity_ViewBinding(VideoTrimmerNewActivity target) {
    // Binds against the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoTrimmerNewActivity_ViewBinding(final VideoTrimmerNewActivity target,
                                             View source) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoview_trimmer, "field 'mVideoView'", VideoView.class);
    target.seekBarLayout = Utils.findRequiredViewAsType(source, R.id.ly_trimmer_seekbarLayout, "field 'seekBarLayout'", LinearLayout.class);
    target.positionView = Utils.findRequiredViewAsType(source, R.id.iv_trimmer_position, "field 'positionView'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_videoview_trimmer, "field 'mRecyclerView'", RecyclerView.class);
    target.rangeView = Utils.findRequiredViewAsType(source, R.id.tv_range, "field 'rangeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_btn, "method 'clickLeft'");
    leftBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap triggers only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_media_complete, "method 'saveTrimedMedia'");
    mediaCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.saveTrimedMedia();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoTrimmerNewActivity target = this.target;
    // Calling unbind a second time throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.seekBarLayout = null;
    target.positionView = null;
    target.mRecyclerView = null;
    target.rangeView = null;

    // Removing the listeners releases the references from the views back to the activity.
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    mediaCompleteView.setOnClickListener(null);
    mediaCompleteView = null;
  }
}
