/*
 * Connects the fragment's five layout views to its fields. The constructor looks up each required
 * view by id in the given root view and casts it to its field's type. unbind sets every one of
 * those fields back to null, so the fragment holds no views after unbinding.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.FullScreenVideoView;

public class DatingMain2Fragment_ViewBinding implements Unbinder {
  private DatingMain2Fragment target;

  @UiThread
  public DatingMain2Fragment_ViewBinding(DatingMain2Fragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", PullableRecyclerView.class);
    // videoLayout is a plain View, so it is looked up without a type cast.
    target.videoLayout = Utils.findRequiredView(source, R.id.item_video_layout, "field 'videoLayout'");
    target.videoView = Utils.findRequiredViewAsType(source, R.id.item_video, "field 'videoView'", FullScreenVideoView.class);
    target.videoCoverView = Utils.findRequiredViewAsType(source, R.id.item_video_cover, "field 'videoCoverView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatingMain2Fragment target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.videoLayout = null;
    target.videoView = null;
    target.videoCoverView = null;
  }
}
