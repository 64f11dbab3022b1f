/*
 * Declares a presenter with start, cancelMatch and detach, and a view typed to this contract's
 * Presenter that supplies the VoiceMatchRoomInfo and room id and is told when the match is
 * cancelled.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;

public class VoiceMatchContract {
    public interface Presenter extends LoadListener {
        void start();

        void cancelMatch();

        void detach();
    }

    public interface View2 extends BaseView<Presenter> {
        VoiceMatchRoomInfo getRoomInfo();

        String getRoomId();

        void onMatchCancelled();
    }
}
