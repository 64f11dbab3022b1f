/*
 * Wires a local video row's thumbnail and duration views from a root view, then clears them again.
 * The constructor finds and casts each view by id, and ButterKnife fails at once if one is
 * missing. unbind nulls both fields and the stored target.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class LocalVideoAdapter$LocalVideoHolder_ViewBinding implements Unbinder {
  private LocalVideoAdapter.LocalVideoHolder target;

  @UiThread
  public LocalVideoAdapter$LocalVideoHolder_ViewBinding(LocalVideoAdapter.LocalVideoHolder target,
      View source) {
    this.target = target;

    target.ivVideoImg = Utils.findRequiredViewAsType(source, R.id.iv_localvideo_item_img, "field 'ivVideoImg'", ImageView.class);
    target.tvVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_localvideo_item_time, "field 'tvVideoTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalVideoAdapter.LocalVideoHolder target = this.target;
    // unbind must run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideoImg = null;
    target.tvVideoTime = null;
  }
}
