/*
 * Binds the big voice room's PK views to the activity's fields after the parent binding has bound
 * the shared room views. These are the PK panel, countdown text, progress bar, both sides' scores,
 * the progress layout and the two vote buttons. Three debounced click handlers forward to the
 * activity's countdown and vote methods. Each view that gets a listener is also kept in a private
 * field so unbind can detach it. unbind may run only once: it nulls the activity's fields, removes
 * the three listeners, then hands over to the parent's unbind.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class BigRoomForVoiceActivity_ViewBinding extends RoomForVoiceActivity_ViewBinding {
  private BigRoomForVoiceActivity target;

  private View viewCountDown;

  private View viewVoteBlue;

  private View viewVoteRed;

  /**
   * Uses the window's decor view as the search root, so every id below is looked up across the
   * whole activity layout.
   */
  @UiThread
  public BigRoomForVoiceActivity_ViewBinding(BigRoomForVoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigRoomForVoiceActivity_ViewBinding(final BigRoomForVoiceActivity target, View source) {
    // The parent's views are bound before the PK ones; a required id missing from the layout makes
    // the ButterKnife find helpers throw, so the layout must contain every id used here.
    super(target, source);

    this.target = target;

    View view;
    target.viewPk = Utils.findRequiredView(source, R.id.ll_pk, "field 'viewPk'");
    target.tvPkTime = Utils.findRequiredViewAsType(source, R.id.tv_pk_count_down_time, "field 'tvPkTime'", TextView.class);
    target.pbRoomPk = Utils.findRequiredViewAsType(source, R.id.pb_room_pk, "field 'pbRoomPk'", ProgressBar.class);
    target.tvPkBlueAidou = Utils.findRequiredViewAsType(source, R.id.tv_pk_bule_aidou, "field 'tvPkBlueAidou'", TextView.class);
    target.tvPkRedAidou = Utils.findRequiredViewAsType(source, R.id.tv_pk_red_aidou, "field 'tvPkRedAidou'", TextView.class);
    // The countdown view is fetched once as a plain View, then cast into the typed field and also
    // kept in viewCountDown, the only reference unbind uses to remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_pk_count_down, "field 'tvPkCountDown' and method 'clickCountDown'");
    target.tvPkCountDown = Utils.castView(view, R.id.tv_pk_count_down, "field 'tvPkCountDown'", TextView.class);
    viewCountDown = view;
    // A DebouncingOnClickListener ignores further clicks until the current one has been handed
    // back to the main thread, so a fast double tap calls clickCountDown once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCountDown();
      }
    });
    target.pkProgressLayout = Utils.findRequiredViewAsType(source, R.id.voice_pk_progress_layout, "field 'pkProgressLayout'", FrameLayout.class);
    // The blue and red vote buttons follow the same find, cast, keep and listen steps as the
    // countdown, each calling its own vote method.
    view = Utils.findRequiredView(source, R.id.iv_pk_vote_blue, "field 'blueButton' and method 'clickVoteBlue'");
    target.blueButton = Utils.castView(view, R.id.iv_pk_vote_blue, "field 'blueButton'", ImageButton.class);
    viewVoteBlue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVoteBlue();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pk_vote_red, "field 'redButton' and method 'clickVoteRed'");
    target.redButton = Utils.castView(view, R.id.iv_pk_vote_red, "field 'redButton'", ImageButton.class);
    viewVoteRed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVoteRed();
      }
    });
  }

  @Override
  public void unbind() {
    BigRoomForVoiceActivity target = this.target;
    // Clearing target first makes a second call throw here instead of running setOnClickListener
    // on the view fields, which are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPk = null;
    target.tvPkTime = null;
    target.pbRoomPk = null;
    target.tvPkBlueAidou = null;
    target.tvPkRedAidou = null;
    target.tvPkCountDown = null;
    target.pkProgressLayout = null;
    target.blueButton = null;
    target.redButton = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    viewCountDown.setOnClickListener(null);
    viewCountDown = null;
    viewVoteBlue.setOnClickListener(null);
    viewVoteBlue = null;
    viewVoteRed.setOnClickListener(null);
    viewVoteRed = null;

    // The parent releases its own bindings only after this class has released the PK ones.
    super.unbind();
  }
}
