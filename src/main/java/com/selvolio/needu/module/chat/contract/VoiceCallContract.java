/*
 * Declares the presenter and view pair for a voice call screen. The presenter exposes start,
 * onResume, onStop and destroy, takes new Intents through onNewIntent, and receives mic and
 * speaker switches as booleans. The view, bound through PresenterBinder<Object>, supplies its
 * Intent and Context and shows call state, participants, call info and hints.
 * View2.setMicSpeakerState carries the same two booleans back to the screen.
 */
package com.selvolio.needu.module.chat.contract;

import android.content.Context;
import android.content.Intent;

import com.selvolio.needu.common.view.pagedgridview.VoiceCallMemberInfo;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

import java.util.List;

public class VoiceCallContract {
    public interface Presenter extends LoadListener {
        void start();

        void onNewIntent(Intent intent);

        void onResume();

        void onStop();

        boolean isConnected();

        void setMicEnabled(boolean enabled);

        void setSpeakerEnabled(boolean enabled);

        void hangUp();

        void joinRoom();

        void decline();

        void sendCallBroadcast();

        void destroy();
    }

    public interface View2 extends PresenterBinder<Object> {
        Intent getIntent();

        Context getContext();

        void showParticipantsPanel();

        void setMicSpeakerState(boolean micOn, boolean speakerOn);

        boolean isFinished();

        void showCallState(int state, String stateText, boolean textOnly);

        /**
         * Takes an isGroup flag with the VoiceCallMemberInfo list in one call.
         */
        void setParticipants(boolean isGroup, List<VoiceCallMemberInfo> list);

        void finishAfterDelay(String message);

        void setHint(String hint);

        void setDisplayName(String name);

        void setCallInfo(int roomType, int memberCount);

        void setUid(int uid);
    }
}
