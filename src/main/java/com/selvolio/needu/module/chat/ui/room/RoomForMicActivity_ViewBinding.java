/*
 * Binds RoomForMicActivity's annotated fields from a source view: root layout, message list, seat
 * row, control panel, plus layout, room background and five buttons. Clicks on gift, speaker, mic,
 * plus and cp go through debounced listeners to the activity's matching methods, which receive the
 * clicked view. The binding keeps its own reference to each button so unbind can detach listeners
 * after nulling the activity's fields. The one-argument constructor uses the window's decor view,
 * and unbind may run only once.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;
import com.selvolio.needu.module.common.widget.KeyboardDetectorRelativeLayout;

public class RoomForMicActivity_ViewBinding implements Unbinder {
  private RoomForMicActivity target;

  /**
   * Same View as target.giftView, held here so its listener can still be removed once the target
   * field is null.
   */
  private View giftButton;

  private View speakerButton;

  private View micButton;

  private View plusButton;

  private View cpButton;

  @UiThread
  public RoomForMicActivity_ViewBinding(RoomForMicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomForMicActivity_ViewBinding(final RoomForMicActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which is both assigned to a target field and given a
    // listener.
    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", KeyboardDetectorRelativeLayout.class);
    target.messageListView = Utils.findRequiredViewAsType(source, R.id.msg_list_view, "field 'messageListView'", AutoRefreshListView.class);
    target.seatLayout = Utils.findRequiredViewAsType(source, R.id.ll_seats, "field 'seatLayout'", LinearLayout.class);
    target.controlView = Utils.findRequiredView(source, R.id.room_control_layout, "field 'controlView'");
    // giftView is kept as a plain View, while speaker and mic are cast to ImageView.
    view = Utils.findRequiredView(source, R.id.room_gift, "field 'giftView' and method 'clickGiftView'");
    target.giftView = view;
    giftButton = view;
    // Debounced, so rapid repeat taps call clickGiftView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGiftView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_speaker, "field 'speakerView' and method 'clickSpeakerView'");
    // castView throws IllegalStateException if the found view is not an ImageView.
    target.speakerView = Utils.castView(view, R.id.room_speaker, "field 'speakerView'", ImageView.class);
    speakerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSpeakerView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_mic, "field 'micView' and method 'clickMicView'");
    target.micView = Utils.castView(view, R.id.room_mic, "field 'micView'", ImageView.class);
    micButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMicView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_plus, "field 'plusView' and method 'clickPlusView'");
    target.plusView = view;
    plusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlusView(p0);
      }
    });
    // plusLayout is only assigned and gets no click listener here.
    target.plusLayout = Utils.findRequiredViewAsType(source, R.id.room_plus_layout, "field 'plusLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.room_cp, "field 'cpView' and method 'clickCpView'");
    target.cpView = view;
    cpButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCpView(p0);
      }
    });
    // The background image is a plain required lookup with no click handling.
    target.ivRoomBg = Utils.findRequiredViewAsType(source, R.id.iv_room_bg, "field 'ivRoomBg'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RoomForMicActivity target = this.target;
    // Throws on a second call since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.messageListView = null;
    target.seatLayout = null;
    target.controlView = null;
    target.giftView = null;
    target.speakerView = null;
    target.micView = null;
    target.plusView = null;
    target.plusLayout = null;
    target.cpView = null;
    target.ivRoomBg = null;

    // Listeners are removed through the binding's own references, because the target fields were
    // nulled above.
    giftButton.setOnClickListener(null);
    giftButton = null;
    speakerButton.setOnClickListener(null);
    speakerButton = null;
    micButton.setOnClickListener(null);
    micButton = null;
    plusButton.setOnClickListener(null);
    plusButton = null;
    cpButton.setOnClickListener(null);
    cpButton = null;
  }
}
