/*
 * Binds VoiceMatchFailActivity to its layout with ButterKnife: the constructor finds the
 * background view, which must exist, and sets debounced click listeners on the back button and the
 * two action buttons that call clickLeft, clickGoOnMatch and clickOtherRoom. unbind reverses this,
 * clearing the field, the listeners and the stored views, and may be called only once.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.VoiceMatchBgView;

public class VoiceMatchFailActivity_ViewBinding implements Unbinder {
  private VoiceMatchFailActivity target;

  private View viewLeft;

  private View viewGoOnMatch;

  private View viewOtherRoom;

  @UiThread
  public VoiceMatchFailActivity_ViewBinding(VoiceMatchFailActivity target) {
    // With no source view given, views are looked up under the activity window's decor view, so
    // the content view must already be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceMatchFailActivity_ViewBinding(final VoiceMatchFailActivity target, View source) {
    this.target = target;

    View view;
    target.voiceMatchBgView = Utils.findRequiredViewAsType(source, R.id.bg_start_voice_match_fail, "field 'voiceMatchBgView'", VoiceMatchBgView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'clickLeft'");
    viewLeft = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a double tap
    // does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_voice_match_fail_go_on, "method 'clickGoOnMatch'");
    viewGoOnMatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGoOnMatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_voice_match_fail_other, "method 'clickOtherRoom'");
    viewOtherRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOtherRoom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceMatchFailActivity target = this.target;
    // A second unbind throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceMatchBgView = null;

    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewGoOnMatch.setOnClickListener(null);
    viewGoOnMatch = null;
    viewOtherRoom.setOnClickListener(null);
    viewOtherRoom = null;
  }
}
