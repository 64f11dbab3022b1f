/*
 * Binds the dating voice room's views to the activity's fields on top of the base room binding and
 * attaches five debounced click handlers. The views are the online count, ending time and add-time
 * label, the state, seat and action layouts, the apply-to-seat label and area, and the success
 * count. Speaker and mic get only a click handler and no field. Every view with a listener is kept
 * in a private field so unbind can detach it. unbind nulls the activity's fields, removes the five
 * listeners, then calls the base unbind.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.RoomSeatDatingBGView;

/**
 * 相亲房
 */

public class DatingRoomForVoiceActivity_ViewBinding extends RoomForVoiceBaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; that null is what makes a second unbind throw.
   */
  private DatingRoomForVoiceActivity target;

  private View viewOnlineCnt;

  private View viewAddTime;

  private View viewApplyUpSeat;

  private View viewSpeaker;

  private View viewMic;

  @UiThread
  public DatingRoomForVoiceActivity_ViewBinding(DatingRoomForVoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DatingRoomForVoiceActivity_ViewBinding(final DatingRoomForVoiceActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The online count view serves both as a field and as the trigger for clickOnlines, so one
    // lookup feeds both uses.
    view = Utils.findRequiredView(source, R.id.tv_online_cnt, "field 'onlineCntView' and method 'clickOnlines'");
    target.onlineCntView = Utils.castView(view, R.id.tv_online_cnt, "field 'onlineCntView'", TextView.class);
    viewOnlineCnt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnlines();
      }
    });
    target.endingTimeView = Utils.findRequiredViewAsType(source, R.id.tv_ending_time, "field 'endingTimeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ending_time_add, "field 'addTimeView' and method 'clickAddTime'");
    target.addTimeView = Utils.castView(view, R.id.tv_ending_time_add, "field 'addTimeView'", TextView.class);
    viewAddTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // clickAddTime, clickApplyUpSeat, clickSpeakerView and clickMicView receive the clicked
        // view, while clickOnlines takes no argument.
        target.clickAddTime(p0);
      }
    });
    // Each of these ids must resolve to a view of the class given; findRequiredViewAsType fails
    // when the id is absent or of another type.
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.fl_seats_before, "field 'stateLayout'", LinearLayout.class);
    target.seatLayout = Utils.findRequiredViewAsType(source, R.id.ll_seats, "field 'seatLayout'", RoomSeatDatingBGView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.ly_room_dating_action, "field 'actionLayout'", FrameLayout.class);
    // The apply label is only bound as a field; the click is attached to the separate
    // apply_up_seat_layout view below, which is stored untyped as a plain View.
    target.applyUpSeatView = Utils.findRequiredViewAsType(source, R.id.apply_up_seat, "field 'applyUpSeatView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.apply_up_seat_layout, "field 'applyUpSeatLayout' and method 'clickApplyUpSeat'");
    target.applyUpSeatLayout = view;
    viewApplyUpSeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickApplyUpSeat(p0);
      }
    });
    target.datingSucCntView = Utils.findRequiredViewAsType(source, R.id.tv_dating_success_cnt, "field 'datingSucCntView'", TextView.class);
    // room_speaker and room_mic are not stored on the activity; viewSpeaker and viewMic are the
    // only references to them, kept so unbind can detach them.
    view = Utils.findRequiredView(source, R.id.room_speaker, "method 'clickSpeakerView'");
    viewSpeaker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSpeakerView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_mic, "method 'clickMicView'");
    viewMic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMicView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DatingRoomForVoiceActivity target = this.target;
    // A second unbind finds target already null and throws before touching the now-null view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onlineCntView = null;
    target.endingTimeView = null;
    target.addTimeView = null;
    target.stateLayout = null;
    target.seatLayout = null;
    target.actionLayout = null;
    target.applyUpSeatView = null;
    target.applyUpSeatLayout = null;
    target.datingSucCntView = null;

    // All five listeners are removed so no anonymous listener keeps the activity reachable through
    // its view.
    viewOnlineCnt.setOnClickListener(null);
    viewOnlineCnt = null;
    viewAddTime.setOnClickListener(null);
    viewAddTime = null;
    viewApplyUpSeat.setOnClickListener(null);
    viewApplyUpSeat = null;
    viewSpeaker.setOnClickListener(null);
    viewSpeaker = null;
    viewMic.setOnClickListener(null);
    viewMic = null;

    // The base binding releases its shared room views after this class has released its own.
    super.unbind();
  }
}
