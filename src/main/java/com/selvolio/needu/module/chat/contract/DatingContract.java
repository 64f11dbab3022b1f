/*
 * Declares a presenter for a staged room session with seat (micro) operations, invitations and
 * approvals, and a view that supplies the RoomInfo and room id and reports seat, apply, cancel and
 * approval outcomes. Presenter calls take seat indexes and uids directly rather than reading them
 * from the view.
 */
package com.selvolio.needu.module.chat.contract;

import android.view.View;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class DatingContract {
    public interface Presenter extends LoadListener {
        void loadBlindDateInfo(int type);

        void startBlindDate();

        void lengthenSpeak(View lenghtenSpeak);

        void nextStage(int stage);

        void lightOff(int microIndex);

        /**
         * microIndex is a String here and in upMicro but an int in lightOff, so callers convert
         * between the two forms.
         */
        void makeChoice(int choice, String microIndex);

        void endBlindDate();

        void upMicro(String microIndex);

        void inviteMicroUp(int uid);

        void applyMicroUp();

        void cancelMicroUp();

        void approveMicroUp();

        void loadMicroWaitList();

        void onStart();

        void onStop();
    }

    public interface View2 extends BaseView<Object> {
        RoomInfo getRoomInfo();

        String getRoomId();

        void closeRoom();

        /**
         * The seat and streamId arrive as Strings, the same String form of the seat index that
         * makeChoice and upMicro take.
         */
        void onSeatStateChanged(String seat, String streamId);

        void onApplyUpMircoSuccess();

        void onCancelUpMirco();

        void showUserLists(List<DatingUser> guestList, List<DatingUser> upMicList);

        void onCancelSuccess();

        void refreshBlindDate();

        void onApproveSuccess();
    }
}
