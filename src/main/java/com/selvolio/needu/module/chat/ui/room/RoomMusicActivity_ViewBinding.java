/*
 * Binds RoomMusicActivity's list, empty-hint and empty-layout views and its add-music click
 * handler from the activity's decor view. unbind clears them all. A second unbind call throws,
 * because the target is nulled on the first.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomMusicActivity_ViewBinding implements Unbinder {
  private RoomMusicActivity target;

  private View viewRoomMusicAdd;

  @UiThread
  public RoomMusicActivity_ViewBinding(RoomMusicActivity target) {
    // Uses the whole decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomMusicActivity_ViewBinding(final RoomMusicActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field or method name if the id is missing or the
    // view has the wrong type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_room_music, "field 'mListView'", ListView.class);
    target.tvNoMusicHint = Utils.findRequiredViewAsType(source, R.id.tv_room_music_no_hint, "field 'tvNoMusicHint'", TextView.class);
    target.emptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    view = Utils.findRequiredView(source, R.id.room_music_add, "method 'clickAddMusic'");
    viewRoomMusicAdd = view;
    // DebouncingOnClickListener drops repeated clicks fired in quick succession before calling
    // clickAddMusic.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddMusic();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomMusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.tvNoMusicHint = null;
    target.emptyLayout = null;

    // Detaches the listener so the view no longer holds a reference to the activity.
    viewRoomMusicAdd.setOnClickListener(null);
    viewRoomMusicAdd = null;
  }
}
