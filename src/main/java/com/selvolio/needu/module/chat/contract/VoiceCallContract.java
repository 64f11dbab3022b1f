package com.selvolio.needu.module.chat.contract;

import android.content.Context;
import android.content.Intent;

import com.selvolio.needu.common.view.pagedgridview.VoiceCallMemberInfo;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

import java.util.List;

/**
 * Call screen contract; both interfaces name their methods after UI events.
 */
public class VoiceCallContract {
    public interface Presenter extends LoadListener {
        void onIntentReceived(Intent intent);
        void onHangup();
        void onMemberClick();
        void onStartCall();
        void onMuteChanged(boolean isMute);
        void onSpeakerToggle();
        void onCameraSwitch();
        void onReject();
        void onAccept();

        void onCallStateChanged(boolean isInCall);

        boolean isCallActive();

        @Override
        void destroy();
    }

    public interface View2 extends PresenterBinder<Presenter> {
        void setTitle(String name);
        /**
         * The isShowPlus flag is passed along with the member list in a single call.
         */
        void showMembers(boolean isShowPlus, List<VoiceCallMemberInfo> data);
        void updateMember(int index, String member_logo, boolean isActive);
        void setButtonsEnabled(boolean button, boolean isSpeakers);
        void setStatusText(String text);
        void setCallId(String id);
        void showCallUi();
        boolean isMuted();
        /**
         * Same signature as Activity.getIntent(), so an Activity implementor already provides it.
         */
        Intent getIntent();
        Context getContext();
    }
}
