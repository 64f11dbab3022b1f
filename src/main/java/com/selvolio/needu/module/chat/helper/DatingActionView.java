/*
 * Decides which of three buttons are visible, what each says and which action code it reports: two
 * main slots and a separate end-game slot. The choice depends on the room's dating stage and on
 * the index of the user's own seat. updateRoomInfo stores the stage and the seat, then
 * refreshButtons restores the shared styling and calls one stage method. Seat index -1 or 100 gets
 * start, end-game and next-step buttons, index 7 gets only raise hands, and other seats get raise
 * hands and light-out. Some choices also read static flags on DatingRoomForVoiceActivity. Each
 * accepted click goes to the ActionClickListener with one ACTION_ code.
 */
package com.selvolio.needu.module.chat.helper;

import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;

import java.lang.ref.WeakReference;

/**每一个阶段都有不一样的操作按钮，这里会根据不同阶段来显示操作按钮*/
public class DatingActionView {
    /**
     * Each string and colour lookup calls get() on this reference without a null check, so these
     * methods need the activity to still be reachable.
     */
    private WeakReference<BaseActivity> activityRef;
    /**操作按钮的容器*/
    private FrameLayout container;
    private TextView tvAction1;
    private TextView tvAction2;
    private TextView tvActionOver;

    private int datingStage;
    /**
     * One timestamp is shared by every button, so an accepted click on any button blocks clicks on
     * all of them for 2 seconds.
     */
    long lastClickTime;
    private RoomInfo roomInfo;
    private VoiceRoomSeat mySeat;

    /**游戏开始*/
    public static final int ACTION_START_GAME = 1;
    public static final int ACTION_CODE_2 = 2;
    public static final int ACTION_CODE_3 = 3;
    /**下一步*/
    public static final int ACTION_NEXT_STEP = 4;
    public static final int ACTION_RAISE_HAND = 5;
    public static final int ACTION_LIGHT_OFF = 6;
    /**结束游戏*/
    public static final int ACTION_END_GAME = 7;
    /**放弃抉择*/
    public static final int ACTION_GIVE_UP = 8;
    private ActionClickListener actionListener;

    public DatingActionView(BaseActivity activity, FrameLayout container) {
        this.activityRef = new WeakReference<>(activity);
        this.container = container;
        // Inflating with a null parent drops the layout_ attributes of the layout's root; addView
        // then gives the root the container's default layout params.
        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.view_dating_action, null);
        this.tvAction1 = (TextView) view.findViewById(R.id.tv_dating_action_1);
        this.tvAction2 = (TextView) view.findViewById(R.id.tv_dating_action_2);
        this.tvActionOver = (TextView) view.findViewById(R.id.tv_dating_action_over);
        // Clearing the container first means a second instance built on the same container
        // replaces the old buttons instead of adding more.
        container.removeAllViews();
        container.addView(view);
    }

    public void updateRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // refreshButtons reads these fields, so the stage and the seat must be stored before it
        // runs.
        this.datingStage = roomInfo.datingStage;
        this.mySeat = roomInfo.getMyVoiceSeat(); // 拿到自己的座位信息
        refreshButtons();
    }

    /**刷新按钮，需要先进行重置按钮*/
    private void refreshButtons() {
        // When no seat is stored, nothing is changed and the buttons keep whatever state they had.
        if (container == null || mySeat == null) return;
        resetButtons();
        // A stage value that matches none of the four stage constants falls through to the idle
        // buttons.
        if (datingStage == RoomInfo.ROOM_DATING_STAGE_1) {
            showStageOneButtons();
        } else if (datingStage == RoomInfo.ROOM_DATING_STAGE_2) {
            showStageTwoButtons();
        } else if (datingStage == RoomInfo.ROOM_DATING_STAGE_3) {
            showStageThreeButtons();
        } else if (datingStage == RoomInfo.ROOM_DATING_STAGE_4) {
            showStageFourButtons();
        } else {
            showIdleButtons();
        }
    }

    /**将按钮恢复到原来的状态*/
    private void resetButtons() {
        // bindLightOutButton changes tvAction2's background, text colour and enabled state.
        // Restoring them here stops a slot that later shows next-step or start from staying grey
        // or disabled. Visibility is not reset here; every stage method sets the visibility of all
        // three views itself.
        container.setVisibility(View.VISIBLE);
        tvAction1.setEnabled(true);
        tvAction2.setBackgroundResource(R.drawable.bg_gradient_pink);
        tvAction2.setTextColor(ContextCompat.getColor(activityRef.get(), R.color.white));
        tvAction2.setEnabled(true);
    }

    /**空闲状态*/
    private void showIdleButtons() {
        // 座位序号为-1或100时显示开始游戏
        if (isSeatUnavailable() || isSeatClosed()) {
            // On an idle room only seats -1 and 100 get a button, start game; every other seat
            // sees no buttons at all.
            bindAction(tvAction2, activityRef.get().getString(R.string.go_game), ACTION_START_GAME);
            tvAction1.setVisibility(View.GONE);
            tvActionOver.setVisibility(View.GONE);
        } else { // 其他情况都不显示
            tvActionOver.setVisibility(View.GONE);
            tvAction2.setVisibility(View.GONE);
            tvAction1.setVisibility(View.GONE);
        }
    }

    /**开始*/
    private void showStageOneButtons() {
        if (isSeatUnavailable() || isSeatClosed()){
            // With the hasLightingGuests flag false, only the end-game button is shown in slot 1.
            // With it true, end goes to the over slot and next step goes to slot 2.
            if (!DatingRoomForVoiceActivity.hasLightingGuests){
                // 只显示结束游戏
                showOverButton();
            } else {
                // 显示结束和下一步
                bindAction(tvActionOver, activityRef.get().getString(R.string.over), ACTION_END_GAME);
                tvAction1.setVisibility(View.GONE);
                bindAction(tvAction2, activityRef.get().getString(R.string.next_step), ACTION_NEXT_STEP);
            }
        } else {
            // 如果自己的位置是举手位
            if (isSeatHandRaised()) {
                bindActionWithIcon(tvAction1, activityRef.get().getString(R.string.raise_hands), R.drawable.room_icon_hand, ACTION_RAISE_HAND);
                tvActionOver.setVisibility(View.GONE);
                tvAction2.setVisibility(View.GONE);
            } else { // 其他情况则统一处理
                if (!DatingRoomForVoiceActivity.hasLightingGuests){
                    // 只显示灭灯
                    showSeatButton();
                } else {
                    // 显示举手和灭灯
                    bindActionWithIcon(tvAction1, activityRef.get().getString(R.string.raise_hands), R.drawable.room_icon_hand, ACTION_RAISE_HAND);
                    // Raise hands is always shown here, but the light-out button can still end up
                    // hidden, depending on the seat's light state.
                    bindLightOutButton(tvAction2, mySeat);
                    tvActionOver.setVisibility(View.GONE);
                }
            }
        }
    }

    /**只显示灭灯*/
    private void showSeatButton() {
        tvAction1.setVisibility(View.GONE);
        bindLightOutButton(tvAction2, mySeat);
        tvActionOver.setVisibility(View.GONE);
    }

    private void showOverButton() {
        bindAction(tvAction1, activityRef.get().getString(R.string.over_game), ACTION_END_GAME);
        tvActionOver.setVisibility(View.GONE);
        tvAction2.setVisibility(View.GONE);
    }

    /**开始展现约会信息*/
    private void showStageTwoButtons() {
        if (isSeatUnavailable() || isSeatClosed()){
            if (!DatingRoomForVoiceActivity.hasLightingGuests){
                // 只显示结束游戏
                showOverButton();
            }else {
                // 显示结束和下一步
                bindAction(tvActionOver, activityRef.get().getString(R.string.over), ACTION_END_GAME);
                tvAction1.setVisibility(View.GONE);
                bindAction(tvAction2, activityRef.get().getString(R.string.next_step), ACTION_NEXT_STEP);
            }
        } else {
            // 如果自己的位置是举手位
            if (isSeatHandRaised()) {
                bindActionWithIcon(tvAction1, activityRef.get().getString(R.string.raise_hands), R.drawable.room_icon_hand, ACTION_RAISE_HAND);
                tvAction2.setVisibility(View.GONE);
                tvActionOver.setVisibility(View.GONE);
            } else { // 显示举手和灭灯
                bindActionWithIcon(tvAction1, activityRef.get().getString(R.string.raise_hands), R.drawable.room_icon_hand, ACTION_RAISE_HAND);
                bindLightOutButton(tvAction2, mySeat);
                tvActionOver.setVisibility(View.GONE);
            }
        }
    }

    /**进入约会模式*/
    private void showStageThreeButtons() {
        if (isSeatUnavailable() || isSeatClosed()) {
            if (!DatingRoomForVoiceActivity.hasLightingGuests){
                showOverButton();
            } else {
                tvAction1.setVisibility(View.GONE);
                bindAction(tvActionOver, activityRef.get().getString(R.string.over), ACTION_END_GAME);
                bindAction(tvAction2, activityRef.get().getString(R.string.next_step), ACTION_NEXT_STEP);
            }
        } else {
            // 如果自己的位置是举手位
            if (isSeatHandRaised()) {
                tvActionOver.setVisibility(View.GONE);
                bindActionWithIcon(tvAction1, activityRef.get().getString(R.string.raise_hands), R.drawable.room_icon_hand, ACTION_RAISE_HAND);
                tvAction2.setVisibility(View.GONE);
            } else { // 显示灭灯和举手
                tvActionOver.setVisibility(View.GONE);
                bindActionWithIcon(tvAction1, activityRef.get().getString(R.string.raise_hands), R.drawable.room_icon_hand, ACTION_RAISE_HAND);
                bindLightOutButton(tvAction2, mySeat);
            }
        }
    }

    /**抉择*/
    private void showStageFourButtons() {
        if (isSeatUnavailable()||isSeatClosed()) {
            // In stage 4, seats -1 and 100 get only the over-slot end button, whether or not any
            // guests are lit.
            bindAction(tvActionOver, activityRef.get().getString(R.string.over), ACTION_END_GAME);
            tvAction1.setVisibility(View.GONE);
            tvAction2.setVisibility(View.GONE);
        } else {
            // 举手位且还未开始时可以放弃抉择
            if (!DatingRoomForVoiceActivity.datingStarted && isSeatHandRaised()) {
                // Give-up is shown only while DatingRoomForVoiceActivity.datingStarted is false
                // and the user's own seat index is 7.
                bindAction(tvAction2, activityRef.get().getString(R.string.give_up_choice), ACTION_GIVE_UP);
            } else {
                tvAction2.setVisibility(View.GONE);
            }
            // Raise hands is shown in slot 1 for every seat other than -1 and 100 in this stage.
            bindActionWithIcon(tvAction1, activityRef.get().getString(R.string.raise_hands), R.drawable.room_icon_hand, ACTION_RAISE_HAND);
            tvActionOver.setVisibility(View.GONE);
        }
    }

    /**无图标的按钮*/
    private void bindAction(final TextView targetView, String actionName, final int actionCode) {
        // An icon of 0 means no drawable, so these buttons show text only.
        bindActionWithIcon(targetView, actionName, 0, actionCode);
    }

    /**按钮形式呈现，图标在文字左侧*/
    private void bindActionWithIcon(final TextView targetView, String actionName, int icon, final int actionCode) {
        targetView.setVisibility(View.VISIBLE);
        targetView.setText(actionName);
        targetView.setTextColor(ContextCompat.getColor(activityRef.get(), R.color.white));
        // Passing resource 0 clears the left drawable, so a slot that last showed the hand icon
        // loses it when it is bound without one.
        targetView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // This replaces the slot's previous listener, so a slot reports only the code from its
        // latest binding.
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long time = SystemClock.elapsedRealtime();
                // Example: an accepted click at 10000 ms followed by one at 11500 ms gives a
                // difference of 1500, which is under 2000, so a toast is shown and the click is
                // dropped. A click at 12100 ms is accepted.
                if (Math.abs(time - lastClickTime) < 2000) {
                    CommonUtils.showToast(activityRef.get().getString(R.string.tips_uc_in_out_exception));
                    return;
                }
                // Codes without a branch here post no event. The light-off code is reported from
                // its own listener.
                if (actionCode == ACTION_END_GAME) {
                    AnalyticsUtil.reportEvent("ROOM_DATING_END_GAME_2019");
                } else if (actionCode==ACTION_START_GAME){
                    AnalyticsUtil.reportEvent("ROOM_DATING_START_GAME_2018");
                } else if (actionCode==ACTION_GIVE_UP){
                    AnalyticsUtil.reportEvent("ROOM_DATING_GIVE_UP_CHOOSE_2017");
                } else if (actionCode==ACTION_NEXT_STEP){
                    AnalyticsUtil.reportEvent("ROOM_DATING_NEXT_STEP_2014");
                } else if (actionCode==ACTION_RAISE_HAND){
                    AnalyticsUtil.reportEvent("ROOM_DATING_HANDLE_UP_2012");
                }
                // The time is stored only for accepted clicks, so taps that are rejected do not
                // extend the 2-second window.
                lastClickTime = time;
                if (actionListener != null) {
                    actionListener.onClick(targetView, actionCode);
                }
            }
        });
    }

    /**绑定灭灯的按钮*/
    public void bindLightOutButton(final TextView targetView, VoiceRoomSeat seat) {
        if (targetView == null || seat == null) return;
        // Light state 1 gives a visible, white, enabled button. State -1 gives a visible button
        // with half-white text that is disabled. Any other value hides the button.
        targetView.setVisibility((seat.getLightState() == 1 || seat.getLightState() == -1)? View.VISIBLE : View.GONE);
        targetView.setText(activityRef.get().getString(R.string.light_outs));
        targetView.setBackgroundResource(R.drawable.bg_enable_pink_gary);
        // 灯亮时按钮可用
        targetView.setTextColor(seat.getLightState() == 1 ? ContextCompat.getColor(activityRef.get(), R.color.white) : ContextCompat.getColor(activityRef.get(), R.color.white_half));
        targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_enable_light_outs, 0, 0, 0);
        targetView.setEnabled(seat.getLightState() == 1);
        // The click reads the light state from the tagged seat at click time, not a value captured
        // when the button was bound.
        targetView.setTag(seat);
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check repeats setEnabled(false) inside the listener, so a state other than
                // 1 reports nothing even if the click reaches the listener.
                if (((VoiceRoomSeat) view.getTag()).getLightState() != 1) {
                    return;
                }
                long time = SystemClock.elapsedRealtime();
                if (Math.abs(time - lastClickTime) < 2000) {
                    CommonUtils.showToast(activityRef.get().getString(R.string.tips_uc_in_out_exception));
                    return;
                }
                lastClickTime = time;
                AnalyticsUtil.reportEvent("ROOM_DATING_OFF_LIGHT_2015");
                if (actionListener != null) {
                    actionListener.onClick(view, ACTION_LIGHT_OFF);
                }
            }
        });
    }

    /**座位序号是-1*/
    private boolean isSeatUnavailable() {
        // All three seat checks return false when no seat is stored.
        return mySeat != null && mySeat.getIndex() == -1;
    }

    /**座位序号是100*/
    private boolean isSeatClosed() {
        return mySeat != null && mySeat.getIndex() == 100;
    }

    /**座位序号是7，举手位*/
    private boolean isSeatHandRaised() {
        return mySeat != null && mySeat.getIndex() == 7;
    }

    public void setActionListener(ActionClickListener listener) {
        this.actionListener = listener;
    }

    /**
     * Called only after a click passes the 2-second guard and, for light-off, the light-state
     * check.
     */
    public interface ActionClickListener {
        void onClick(View sender, int actionCode);
    }

}
