/*
 * Connects the dating presenter to a voice-room activity. Presenter callbacks arrive here and are
 * passed on to the activity, which owns the room info, the loading UI and the seat views. The
 * constructor creates a BlindDatePresenter2 bound to this view, and setPresenter or
 * attachPresenter can replace it later. A seat change reaches the activity by index and is also
 * posted as a RoomCheckMircoStateEvent. User lists are written into the activity's room info
 * before the apply text is redrawn, so that text reads the new lists.
 */
package com.selvolio.needu.module.chat.ui.room;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.DatingContract;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomCheckMircoStateEvent;
import com.selvolio.needu.module.chat.presenter.BlindDatePresenter2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 语音房view
 */
public class DatingRoomVoiceView implements DatingContract.View2 {

    DatingContract.Presenter presenter;
    DatingRoomForVoiceActivity activity;

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws ClassCastException if the object is not a DatingContract.Presenter.
        attachPresenter((DatingContract.Presenter) presenter);
    }

    public DatingRoomVoiceView(DatingRoomForVoiceActivity activity) {
        this.activity = activity;
        // The activity is assigned first, so any view method the presenter calls from its own
        // constructor already reaches the activity.
        this.presenter = new BlindDatePresenter2(this);
    }

    @Override
    public BaseActivity getMContext() {
        return activity;
    }

    public void attachPresenter(DatingContract.Presenter p) {
        this.presenter = p;
    }

    public DatingContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean isContextFinish() {
        return activity.isContextFinish();
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }

    @Override
    public RoomInfo getRoomInfo() {
        return activity.getRoomInfo();
    }

    @Override
    public String getRoomId() {
        return activity.getRoomId();
    }

    @Override
    public void closeRoom() {
        activity.closeRoom();
    }

    @Override
    public void onSeatStateChanged(String seat, String streamId) {
        // The seat string is parsed to an index once, and that same index goes to both the
        // activity and the event.
        int index = VoiceRoomSeat.parseIndex(seat);
        activity.onSeatActionResult(index, streamId);
        // This is posted only after the activity call returns, so the activity has handled the
        // seat change before any event is sent.
        EventBus.getDefault().post(new RoomCheckMircoStateEvent(index));
    }

    @Override
    public void onApplyUpMircoSuccess() {
        activity.showUpMicListDialog();
        CommonUtils.showToast(activity.getString(R.string.dating_apply_upmirco_succ));
    }

    @Override
    public void onCancelUpMirco() {

    }

    @Override
    public void showUserLists(List<DatingUser> guestList, List<DatingUser> upMicList) {
        // Both lists replace the room info's lists by reference. updateApplyUpSeatText runs after
        // the assignments, so it reads the new lists.
        activity.getRoomInfo().guestList = guestList;
        activity.getRoomInfo().partnerList = upMicList;
        activity.updateApplyUpSeatText();
    }

    /** The blind date's seats, stage and time are in the room info: the room redraws from it. */
    @Override
    public void refreshBlindDate() {
        activity.refreshRoomView();
    }

    /** An approved mic-up changes who waits: the apply text follows. */
    @Override
    public void onApproveSuccess() {
        activity.updateApplyUpSeatText();
    }

    @Override
    public void onCancelSuccess() {
        CommonUtils.showToast(activity.getString(R.string.cancel_succ));
    }
}
