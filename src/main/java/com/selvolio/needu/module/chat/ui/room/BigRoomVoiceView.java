/*
 * Adapts a BigRoomForVoiceActivity to the big-room view contract so a presenter can drive PK play
 * in a voice room. The constructor makes a PkPresenter for this view, and each callback forwards
 * to the activity: loading, countdown, room id and finish checks. When PK ends, any open PK mode
 * or team size dialog is closed before the activity resets its PK view.
 */
package com.selvolio.needu.module.chat.ui.room;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.BigRoomContract;
import com.selvolio.needu.module.chat.presenter.PkPresenter;

public class BigRoomVoiceView implements BigRoomContract.View2 {

    /**
     * Starts as the PkPresenter built in the constructor; setPresenter and bindPresenter replace
     * it.
     */
    BigRoomContract.Presenter presenter;
    BigRoomForVoiceActivity activity;

    @Override
    public void setPresenter(BigRoomContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public BigRoomVoiceView(BigRoomForVoiceActivity activity) {
        this.activity = activity;
        presenter = new PkPresenter(this);
    }

    @Override
    public BaseActivity getMContext() {
        return activity;
    }

    public BigRoomContract.Presenter getPresenter() {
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
    public void hideCountDown() {
        activity.setCountDownEnabled(false);
    }

    @Override
    public void onPkEnd(int leftCount, int rightCount, int winSide) {
        // The dialogs are closed before resetPkView so neither is left open over the reset PK
        // view.
        if (activity.pkModeDialog != null && activity.pkModeDialog.isShowing()) {
            activity.pkModeDialog.dismiss();
        }
        if (activity.teamSizeDialog != null && activity.teamSizeDialog.isShowing()) {
            activity.teamSizeDialog.dismiss();
        }
        activity.resetPkView(true);
    }

    /** The mode, team and type were sent with the request; the activity shows the PK its room info holds. */
    @Override
    public void onPkStarted(int mode, int holderJoin, int type) {
        activity.onPkStarted();
    }

    @Override
    public String getRoomId() {
        return activity.getRoomId();
    }

    public void bindPresenter(BigRoomContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
