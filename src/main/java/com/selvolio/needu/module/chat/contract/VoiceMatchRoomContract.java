/*
 * Declares a presenter that sends or approves a friend request and ends the match, and a view
 * typed to this contract's Presenter that supplies room info, room id and uid and gets
 * friend-apply and match-end callbacks.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;

public class VoiceMatchRoomContract {
    public interface Presenter extends LoadListener {
        void start();

        void sendFriendApply();

        void approveFriend();

        void endMatch();

        void detach();
    }

    public interface View2 extends BaseView<Presenter> {
        VoiceMatchRoomInfo getRoomInfo();

        String getRoomId();

        int getUid();

        void onFriendApplied();

        void onMatchEnded();
    }
}
