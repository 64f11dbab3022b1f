/*
 * Connects a RoomMusicHolder to the views of one music row. The constructor finds each view by id
 * in source and stores it on the holder, and unbind sets those fields back to null.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

import pl.droidsonroids.gif.GifImageView;

public class RoomMusicAdapter$RoomMusicHolder_ViewBinding implements Unbinder {
  private RoomMusicAdapter.RoomMusicHolder target;

  @UiThread
  public RoomMusicAdapter$RoomMusicHolder_ViewBinding(RoomMusicAdapter.RoomMusicHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_room_music_name, "field 'tvName'", TextView.class);
    // ivState must be a GifImageView in the layout; the typed lookup throws if the view is missing
    // or has another class.
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_item_room_music_state, "field 'ivState'", GifImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_room_music_desc, "field 'tvDesc'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_item_room_music_tag, "field 'tvTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomMusicAdapter.RoomMusicHolder target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivState = null;
    target.tvDesc = null;
    target.tvTag = null;
  }
}
