/*
 * Drives a voice call screen from VoiceChatService. start() binds to the service, and every call
 * state passes through handleIntent, which updates names, participants, mic and speaker state and
 * call status on the view. That state comes either from an intent's "update" extra or from the
 * service. While a call is connected, a one-second CountDownTimer redraws the elapsed time from
 * callState.startTime(). User actions are forwarded to the bound service, and destroy() cancels
 * the timer, unbinds and drops the view. VoiceCallState is the Serializable snapshot of one call
 * passed between the service and this screen.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.view.pagedgridview.VoiceCallMemberInfo;
import com.selvolio.needu.module.chat.contract.VoiceCallContract;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.Serializable;
import java.util.List;

public class VoiceChatPresenter implements VoiceCallContract.Presenter {
    private VoiceCallContract.View2 view;

    /**
     * Binder of the connected service. It is null until onServiceConnected stores it, and the
     * methods that use it skip their work while it is null.
     */
    private VoiceChatService.LocalBinder service;

    /**
     * True from onServiceConnected until onServiceDisconnected; isConnected() returns it.
     */
    private boolean serviceBound;

    /**
     * Set when bindService is called and cleared by destroy() after unbinding, so each bind is
     * undone once.
     */
    private boolean bindRequested;

    /**
     * Latest snapshot of the call. The timer reads it on every tick, so replacing it in
     * handleIntent changes what the running timer sees.
     */
    private VoiceCallState callState;

    public VoiceChatPresenter(VoiceCallContract.View2 view) {
        this.view = view;
    }

    @Override
    public void start() {
        // The "update" extra is read here as well as in handleIntent, so callState holds the
        // intent's snapshot even while handleIntent returns early for lack of a service.
        callState = (VoiceCallState) view.getIntent().getSerializableExtra("update");
        Intent i = new Intent(view.getContext(), VoiceChatService.class);
        view.getContext().bindService(i, connection, Context.BIND_AUTO_CREATE);
        bindRequested = true;
        // Binding completes asynchronously, so on a first start the service is still null and
        // handleIntent returns after the notification check. onServiceConnected later runs it
        // again with the same intent.
        handleIntent(view.getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing "type" extra defaults to 1, so only an explicit type 0 is treated as a
        // notification. It is shown as a hint without touching the call state.
        int type = intent.getIntExtra("type", 1);
        if (type == 0) {
            //通知栏弹消息
            view.setHint(intent.getStringExtra("notification"));
            return;
        }

        if (service == null) {
            return;
        }

        // An intent snapshot takes priority; without one, the current state comes from
        // VoiceChatService.getCallInfo().
        callState = (VoiceCallState) intent.getSerializableExtra("update");
        if (callState == null) {
            service.getService();
            callState = VoiceChatService.getCallInfo();
        }

        // Status -1 matches none of the CallStatus constants. It is checked before the switch and
        // closes the screen after a delay with a failure hint.
        if (callState.status() == -1) {
            view.finishAfterDelay("连接失败");
            return;
        }

        view.setParticipants(false, callState.getMembers());

        view.setMicSpeakerState(callState.isMicEnabled(), callState.isSpeakerOn());
        if (callState.getMembers() != null && !callState.getMembers().isEmpty()) {
            if (callState.status() == VoiceCallState.CallStatus.INCOMING){
                view.setDisplayName(callState.getMembers().get(0).getName()+ AppInitializer.getInstance().getApplication().getResources().getString(R.string.sent_you_a_voice_chat_request));
            } else {
                view.setDisplayName(callState.getMembers().get(0).getName());
            }

        }
        // The local hint declared in the OUTGOING case is in scope for the whole switch block.
        // That is why ENDED can assign it without declaring it, and each ENDED path assigns it
        // before use.
        switch (callState.status()) {
        case VoiceCallState.CallStatus.OUTGOING:
            view.setDisplayName(callState.getMembers().get(0).getName());

            String hint = AppInitializer.getInstance().getApplication().getString(R.string.waiting_for_answering);
            view.showCallState(callState.status(), hint, false);

            break;
        case VoiceCallState.CallStatus.INCOMING:
            view.setDisplayName(callState.getMembers().get(0).getName()
                    +AppInitializer.getInstance().getApplication().getResources().getString(R.string.sent_you_a_voice_chat_request));
            view.showCallState(callState.status(), "", false);
            break;
        case VoiceCallState.CallStatus.CONNECTED:
            // Elapsed time is measured against the wall clock, so startTime must be a
            // System.currentTimeMillis value. A call started 65000 ms ago is formatted from 65000.
            long time = System.currentTimeMillis() - callState.startTime();
            String text = DateTimeUtils.formatMinutesSeconds(time);

            view.setDisplayName(callState.getMembers().get(0).getName());
            view.showCallState(callState.status(), text, false);
            showCallingTimer();
            break;
        case VoiceCallState.CallStatus.ENDED:
            // Stops the duration updates before the end hint is shown.
            if (timer != null) {
                timer.cancel();
            }
            // End reasons 0 to 7 each select their own hint text, and any other value selects a
            // fallback text; the screen then closes after a delay.
            switch (callState.getEndReason()) {
            case 0:
                hint = "对方取消呼叫";
                break;
            case 1:
                hint = "呼叫已取消";
                break;
            case 2:
                hint = "对方已挂断";
                break;
            case 3:
                hint = "通话结束";
                break;
            case 4:
                hint = "对方已拒绝";
                break;
            case 5:
                hint = "已拒绝语音呼叫";
                break;
            case 6:
                hint = "网络不稳定，通话已结束";
                break;
            case 7:
                hint = "对方未接听";
                break;
            default:
                hint = "连接已断开";
            }

            view.finishAfterDelay(hint);
            break;
            default:
                // IDLE and the STATE_5 to STATE_7 values land here and only refresh the name,
                // guarded against an empty member list.
                if (callState.getMembers()!= null && !callState.getMembers().isEmpty()) {
                    view.setDisplayName(callState.getMembers().get(0).getName());
                }

        }
    }

    /**
     * Shows the CONNECTED state with formatMinutesSeconds(-1) as the first text, then starts the
     * timer, whose ticks replace it with the real elapsed time.
     */
    private void showCallingTimer() {
        if (callState.getMembers() != null && !callState.getMembers().isEmpty()) {
            view.setDisplayName(callState.getMembers().get(0).getName());
        }

        view.showCallState(VoiceCallState.CallStatus.CONNECTED,
                DateTimeUtils.formatMinutesSeconds(-1), false);
        timer.start();
    }

    public void onPause() {

    }

    /**
     * The timer is cancelled on every path. Unbinding happens whenever start() requested a binding. view is cleared so
     * a late onServiceConnected returns early.
     */
    @Override
    public void destroy() {
        timer.cancel();
        if (bindRequested) {
            bindRequested = false;
            view.getContext().unbindService(connection);
        }
        view = null;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder s) {
            // serviceBound is set before the view check, so isConnected() still reports a connection
            // that arrived after the screen was detached.
            serviceBound = true;
            if (view == null || view.isFinished()) {
                return;
            }
            // Only a live screen stores the binder, so if the connection arrives after destroy(),
            // the action methods stay no-ops.
            service = (VoiceChatService.LocalBinder) s;
            // Calls dismissCallUi on the service, as onResume does, before redrawing from the
            // screen's intent.
            service.getService().dismissCallUi();
            handleIntent(view.getIntent());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    // 通话中每秒刷新通话时长
    CountDownTimer timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
        // The timer runs for Long.MAX_VALUE, so it effectively never reaches onFinish. Each tick
        // ignores the remaining time it is given, recomputes the elapsed time from callState, and
        // cancels the timer once the status is no longer CONNECTED.
        @Override
        public void onTick(long l) {
            if (callState.status() == VoiceCallState.CallStatus.CONNECTED) {
                l = System.currentTimeMillis() - callState.startTime();
                String time = DateTimeUtils.formatMinutesSeconds(l);
                view.showCallState(VoiceCallState.CallStatus.CONNECTED, time, true);
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void setMicEnabled(boolean enabled) {
        if (service == null) {
            return;
        }
        service.getService().setMicEnabled(enabled);
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        if (service == null) {
            return;
        }
        service.getService().setSpeakerEnabled(enabled);
    }

    @Override
    public void hangUp() {
        if (service == null) {
            return;
        }
        service.getService().handleHangUp();
    }

    @Override
    public void joinRoom() {
        if (service == null) {
            return;
        }
        // Uses the room id from the latest callState, so the screen must have received a state
        // before joinRoom is used.
        service.getService().joinRoom(callState.getRoomId());
    }

    @Override
    public void decline() {
        if (service == null) {
            return;
        }
        service.getService().declineCall();
    }

    @Override
    public void sendCallBroadcast() {
        if (service != null) {
            service.getService().sendCallBroadcast();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void onStop() {
        // On stop the service is asked to refresh its call state, and on resume its call UI is
        // dismissed again; both steps are skipped without a binder.
        if (service != null) {
            service.getService().refreshCallState();
        }
    }

    @Override
    public void onResume() {
        if (service != null) {
            service.getService().dismissCallUi();
        }
    }

    @Override
    public boolean isConnected() {
        return serviceBound;
    }

    public static class VoiceCallState implements Serializable {
        /**
         * status() holds one of these values, or -1 for a failed connection as handleIntent
         * checks. Only OUTGOING, INCOMING, CONNECTED and ENDED have their own switch branches.
         */
        public interface CallStatus {
            int IDLE = 0;
            int INCOMING = 1;
            int CONNECTED = 2;
            int OUTGOING = 3;
            int ENDED = 4;
            int STATE_5 = 5;
            int STATE_6 = 6;
            int STATE_7 = 7;
        }

        private List<VoiceCallMemberInfo> members;

        private int status;
        /**
         * startTime is in System.currentTimeMillis terms and drives the displayed duration.
         * connectTime is stored separately and is not read by the presenter.
         */
        private long startTime;
        private long connectTime;
        private int endReason;
        private int roomId;
        private String hint;
        private boolean ringing = false;
        private boolean connected = false;
        private boolean hidden = false;

        private boolean micEnabled = true;
        /**
         * The other party of a single call, or the caller.
         */
        private int uid;
        private boolean group;
        private boolean incoming;
        private boolean speakerOn;
        private String roomName;
        private int roomType;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public boolean isGroup() {
            return group;
        }

        public void setGroup(boolean group) {
            this.group = group;
        }

        public boolean isIncoming() {
            return incoming;
        }

        public void setIncoming(boolean incoming) {
            this.incoming = incoming;
        }

        public boolean isSpeakerOn() {
            return speakerOn;
        }

        public void setSpeakerOn(boolean speakerOn) {
            this.speakerOn = speakerOn;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getRoomType() {
            return roomType;
        }

        public void setRoomType(int roomType) {
            this.roomType = roomType;
        }

        /**
         * A call is linked to a room when it joins that room's voice (the multiplayer room's, which
         * the service marks incoming); a group or single call is not.
         */
        public boolean isRoomLinked() {
            return incoming;
        }

        public int getMemberCount() {
            return members == null ? 0 : members.size();
        }

        /**
         * setMuted and setSpeaking do nothing for a uid not in the list, or when members is null,
         * since indexOfMember then returns -1.
         */
        public void setMuted(long uid, boolean mute) {
            int index = indexOfMember(uid);
            if (index != -1) {
                members.get(index).setMuted(mute);
            }
        }

        public void setSpeaking(long uid, boolean speaking) {
            int index = indexOfMember(uid);
            if (index != -1) {
                members.get(index).setSpeaking(speaking);
            }
        }

        public int indexOfMember(long uid) {
            if (members == null) {
                return -1;
            }

            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getId() == uid) {
                    return i;
                }
            }
            return -1;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public boolean isMicEnabled() {
            return micEnabled;
        }

        /**
         * Also mutes or unmutes the local user's entry in members, found by UserSession.userUid,
         * so disabling the mic marks that member muted. If there is no such entry, only the flag
         * changes.
         */
        public void setMicEnabled(boolean micEnabled) {
            this.micEnabled = micEnabled;
            setMuted(UserSession.userUid, !micEnabled);
        }

        public boolean isConnected() {
            return connected;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public long getConnectTime() {
            return connectTime;
        }

        public void setConnectTime(long connectTime) {
            this.connectTime = connectTime;
        }

        public boolean isRinging() {
            return ringing;
        }

        public void setRinging(boolean ringing) {
            this.ringing = ringing;
        }

        public List<VoiceCallMemberInfo> getMembers() {
            return members;
        }

        /**
         * Reapplies the mic flag after replacing the list, so the local user's muted state in the
         * new list matches micEnabled.
         */
        public void setMembers(List<VoiceCallMemberInfo> members) {
            this.members = members;
            setMicEnabled(micEnabled);
        }

        public int status() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long startTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getEndReason() {
            return endReason;
        }

        public void setEndReason(int endReason) {
            this.endReason = endReason;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }
    }
}
