/*
 * Turns voice-match broadcasts into state changes on the current match room and on
 * VoiceMatchService, reached through the binder given at construction. onReceive dispatches on the
 * Intent action to one handler per message kind. Each handler reads its IM message from the
 * bundle's data extra and does nothing unless that message and the room info are present. Room
 * info comes from the room activity while it is alive, and otherwise from the app-wide room state.
 * Most handlers first require a group message for the service's current room, and countdown and
 * call-over messages are filtered by sequence number through ChatCooldownGuard. The class also
 * acts as an HttpHost whose context is the service's base context.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.network.MessageBuffer;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.im.model.Message.IMMatchVoiceBecomeFriend;
import com.selvolio.needu.lib.im.model.Message.IMMatchVoiceCallOver;
import com.selvolio.needu.lib.im.model.Message.IMMatchVoiceConfirm;
import com.selvolio.needu.lib.im.model.Message.IMMatchVoiceCountDown;
import com.selvolio.needu.lib.im.model.Message.IMMatchVoiceFail;
import com.selvolio.needu.lib.im.model.Message.IMMatchVoiceFriendApply;
import com.selvolio.needu.lib.im.model.Message.IMMatchVoiceNotify;
import com.selvolio.needu.module.chat.helper.ChatCooldownGuard;
import com.selvolio.needu.module.chat.helper.StringKeySet;
import com.selvolio.needu.module.chat.helper.VoiceMatchHeartbeat;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchAppraiseActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchFailActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchRoomActivity;
import com.selvolio.needu.module.common.ui.Main;

/**
 * 语音匹配Receiver
 */
public class VoiceMatchReceiver implements com.selvolio.needu.common.network.api.HttpHost {

    private static final int STATE_MATCHING = 1;
    private static final int STATE_MATCHED = 2;


    VoiceMatchService.VoiceMatchBinder matchService;
    protected MessageBuffer httpRequests = new MessageBuffer();
    public static final String ZEGO_PLATFORM = "zego";

    public VoiceMatchReceiver(VoiceMatchService.VoiceMatchBinder matchService) {
        this.matchService = matchService;
    }

    /**
     * onReceive stops here when either the binder or its service is missing, so the handlers below
     * call matchService.getService() without their own null check.
     */
    private boolean isServiceUnavailable() {
        return matchService == null || matchService.getService() == null;
    }

    /**
     * Handlers use this to decide whether to make UI calls on matchService.getActivity(), and
     * getMatchInfo uses it to pick where room info comes from.
     */
    private boolean isRoomClosed() {
        return matchService == null || matchService.isActivityGone();
    }

    public void onReceive(Context context, Intent intent) {
        if (isServiceUnavailable()) {
            return;
        }
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are dropped because every handler needs the data extra;
        // actions not listed below are ignored.
        if (bundle == null) {
            return;
        }
        if (TextUtils.equals(action, "VOICE_MATCH_SUCC")) {
            handleMatchSuccess(bundle);
        } else if (TextUtils.equals(action, "VOICE_MATCH_FAIL")) {
            handleMatchFail(bundle);
        } else if (TextUtils.equals(action, "VOICE_MATCH_START")) {
            handleMatchConfirm(bundle);
        } else if (TextUtils.equals(action, "VOICE_MATCH_COUNT_DOWN")) {
            handleCountDown(bundle);
        } else if (TextUtils.equals(action, "VOICE_MATCH_ADD_FRIEND")) {
            handleFriendApply(bundle);
        } else if (TextUtils.equals(action, "VOICE_MATCH_BECOME_FRIENDS")) {
            handleBecomeFriend(bundle);
        }
    }


    // 匹配成功
    private void handleMatchSuccess(Bundle bundle) {
        // Unlike the later handlers, this one accepts the message without the group check.
        IMMatchVoiceNotify voiceNotify = (IMMatchVoiceNotify) bundle.getSerializable("data");
        if (voiceNotify != null) {
            if (getMatchInfo() != null) {
                // Stores the room id and this user's stream id from the notification and sets up
                // the seats, then opens the room activity with the service context.
                getMatchInfo().setZegoRoomId(voiceNotify.getRoomId());
                VoiceMatchRoomInfo.setMyStreamId(voiceNotify.getStreamId());
                getMatchInfo().initSeats();
                VoiceMatchRoomActivity.startMatchRoom(getHttpContext(), getMatchInfo());
            }
        }
    }

    // 匹配失败
    private void handleMatchFail(Bundle bundle) {
        IMMatchVoiceFail voiceFail = (IMMatchVoiceFail) bundle.getSerializable("data");
        if (voiceFail != null) {
            if (getMatchInfo() != null) {
                // Sets the static needShowFailPage flag, calls requestMatchService with false and
                // the broadcastMatchFail tag, then finishes every VoiceMatchRoomActivity.
                VoiceMatchFailActivity.needShowFailPage = true;
                VoiceMatchRoomActivity.requestMatchService(getHttpContext(), false, "broadcastMatchFail");
                PageStack.finishByClass(VoiceMatchRoomActivity.class);
            }
        }
    }

    // 开始匹配，确认时间
    private void handleMatchConfirm(Bundle bundle) {
        if (!isValidGroupMessage(bundle)) {
            return;
        }

        IMMatchVoiceConfirm voiceConfirm = (IMMatchVoiceConfirm) bundle.getSerializable("data");
        if (voiceConfirm != null) {
            if (getMatchInfo() != null) {
                // Copies the server's start, remaining and end times and the seats into the room
                // info. The service then starts its timeout timer and receives the same room info.
                getMatchInfo().setStartTime(voiceConfirm.getTimestamp());
                getMatchInfo().setLeftTime(voiceConfirm.getLeftTime());
                getMatchInfo().setEndTime(voiceConfirm.getEndTimestamp());
                getMatchInfo().updateMatchSeat(voiceConfirm);
                matchService.getService().startTimeoutTimer();
                matchService.getService().setRoomInfo(getMatchInfo());
                // The heartbeat is keyed by the room id as a string and is reinitialised on each
                // confirm message before being started.
                VoiceMatchHeartbeat.getInstance().init(String.valueOf(getMatchInfo().getZegoRoomId()), matchService.getService());
                VoiceMatchHeartbeat.getInstance().start();
                if (!isRoomClosed()) {
                    // Runs only while the room activity exists: pages other than the room and Main
                    // are finished, then the mic room fragment is shown.
                    PageStack.finishExcept(VoiceMatchRoomActivity.class, Main.class);
                    matchService.getActivity().showMicRoomFragment();
                }
            }
        }
    }

    // 通话结束
    private void handleCallOver(Bundle bundle) {
        if (!isValidGroupMessage(bundle)) {
            return;
        }

        IMMatchVoiceCallOver voiceCallOver = (IMMatchVoiceCallOver) bundle.getSerializable("data");
        if (voiceCallOver != null) {
            // A message whose seq the guard reports as rate-limited is skipped entirely, so a
            // repeated call-over does nothing.
            if (ChatCooldownGuard.isRateLimited("MATCH_VOICE_CALL_OVER ", "", voiceCallOver.getSeq())) {

            } else {
                if (getMatchInfo() != null) {
                    final StringKeySet flag = matchService.getService().getCallTimeoutFlags();
                    // For reason 2, the analytics event is reported only when the service's
                    // timeout flags exist and do not yet contain DELAY_300.
                    if (voiceCallOver.getReason() == 2) {
                        if (flag != null && !flag.contains(StringKeySet.DELAY_300)) {
                            AnalyticsUtil.reportEvent("VOICE_MATCH_CALL_TIME_300_5014");
                        }
                    }

                    if (getHttpContext() != null) {
                        // The appraise page opens only if none is already in the page stack.
                        // FLAG_ACTIVITY_NEW_TASK is required because the context is a service
                        // context, not an activity.
                        if (!PageStack.containsClass(VoiceMatchAppraiseActivity.class)) {
                            Intent intent = new Intent(getHttpContext(), VoiceMatchAppraiseActivity.class);
                            intent.putExtra("INTENT_VOICE_MATCH_INFO", getMatchInfo());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getHttpContext().startActivity(intent);
                        }
                    }

                    // Calls requestMatchService with false and the broadcastMatchOver tag and
                    // finishes the room activity, whether or not the appraise page was opened.
                    VoiceMatchRoomActivity.requestMatchService(getHttpContext(), false, "broadcastMatchOver");
                    PageStack.finishByClass(VoiceMatchRoomActivity.class);
                }
            }
        }
    }


    // 语音倒计时tips
    private void handleCountDown(Bundle bundle) {
        if (!isValidGroupMessage(bundle)) {
            return;
        }

        IMMatchVoiceCountDown voiceCountDown = (IMMatchVoiceCountDown) bundle
                .getSerializable("data");
        if (voiceCountDown != null) {
            // Same seq-based filtering as for call-over messages, under the MATCH_VOICE_COUNT_DOWN
            // key.
            if (ChatCooldownGuard.isRateLimited("MATCH_VOICE_COUNT_DOWN", "", voiceCountDown.getSeq())) {

            } else {
                if (getMatchInfo() != null) {
                    getMatchInfo().setLeftTime(voiceCountDown.getLeftTime());
                    getMatchInfo().setStartTime(voiceCountDown.getStartTime());
                    getMatchInfo().setEndTime(voiceCountDown.getEndTime());
                    // handleBecomeFriend writes isLove to this preference, so once the pair are
                    // friends the ripple is no longer refreshed.
                    String isLove = MmkvUtils.getString3("PREF_VOICE_MATCH_IS_LOVE", "");
                    // At 60 or below, the countdown sound plays on each such message. The ripple
                    // refresh is added only when a match user exists and the preference is still
                    // empty. With leftTime 45 and no stored preference both run; with 61 neither
                    // does.
                    if (getMatchInfo().getLeftTime() <= 60) {
                        if (getMatchInfo() != null && getMatchInfo().getMatchUser() != null && TextUtils.isEmpty(isLove)) {
                            matchService.getService().refreshFloatRipple();
                        }
                        matchService.getService().playCountDown();
                    }
                    if (!isRoomClosed()) {
                        matchService.getActivity().updateCountdown();
                    }
                }
            }
        }
    }

    // 有用户申请加好友
    private void handleFriendApply(Bundle bundle) {
        if (!isValidGroupMessage(bundle)) {
            return;
        }

        IMMatchVoiceFriendApply voiceFriendApply = (IMMatchVoiceFriendApply) bundle.getSerializable("data");
        if (voiceFriendApply != null) {
            if (getMatchInfo() != null) {
                // State 3 marks a pending request from the other user; handleBecomeFriend later
                // moves it to 4.
                getMatchInfo().setAddFriendState(3);
                if (!isRoomClosed()) {
                    matchService.getActivity().refreshMicRoom();
                }
            }
        }
    }

    // 变成好友
    private void handleBecomeFriend(Bundle bundle) {
        if (!isValidGroupMessage(bundle)) {
            return;
        }

        IMMatchVoiceBecomeFriend voiceBecomeFriend = (IMMatchVoiceBecomeFriend) bundle
                .getSerializable("data");
        if (voiceBecomeFriend != null) {
            if (getMatchInfo() != null) {
                getMatchInfo().setAddFriendState(4);
                // Persisted so that handleCountDown skips the ripple refresh from now on.
                MmkvUtils.putString3("PREF_VOICE_MATCH_IS_LOVE", "isLove");
                if (!isRoomClosed()) {
                    matchService.getActivity().resetMicRoom();
                }
            }
        }
    }

    /**
     * Accepts only chatType 4 whose group_id equals the service's room id. A missing group_id is
     * read as an empty string rather than null.
     */
    private boolean isValidGroupMessage(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        if (bundle.getInt("chatType") != 4) {
            return false;
        }
        String groupId = bundle.getString("group_id", "");
        if (TextUtils.equals(getGroupId(), groupId)) {
            return true;
        }
        return false;
    }

    private String getGroupId() {
        return matchService.getService().getRoomId();
    }

    /**
     * Re-evaluated on every call, so a handler that calls it several times reads from whichever
     * source is current at each call.
     */
    private VoiceMatchRoomInfo getMatchInfo() {
        if (!isRoomClosed()) {
            return matchService.getActivity().getRoomInfo();
        } else {
            return AppInitializer.getInstance().roomState.getVoiceMatchInfo();
        }
    }

    @Override
    public boolean httpContextIsFinish() {
        // Reports the host as finished whenever the binder or service is missing, the same guard
        // that onReceive uses.
        return matchService == null || isServiceUnavailable();
    }

    @Override
    public void httpShowLoading() {

    }

    @Override
    public void httpHideLoading() {

    }

    @Override
    public void httpAddRequestObject(Object requestObject) {
        if (httpRequests != null) {
            httpRequests.add(requestObject);
        }
    }

    @Override
    public void httpClearRequests() {
        if (httpRequests != null) {
            httpRequests.flush();
        }
    }

    @Override
    public Context getHttpContext() {
        // Returns null when no service is available. Handlers pass this context to activity starts
        // and to requestMatchService.
        return isServiceUnavailable() ? null : matchService.getService().getBaseContext();
    }

}
