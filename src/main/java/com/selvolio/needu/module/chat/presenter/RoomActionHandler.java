/*
 * Keeps a voice chat room in step with server pushes by sending each room broadcast intent to one
 * handler chosen by its action. A handler usually checks that the bundle belongs to the current
 * room and drops repeats through ChatCooldownGuard. It then changes the RoomInfo from getRoom,
 * tells the room service, and redraws the room activity if it still exists. Service, activity and
 * the app-level room state are all reached through the RoomBinder given at construction. The class
 * is also the HttpHost for its own music requests and reports itself finished once the binder or
 * its service is gone.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.network.MessageBuffer;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.AppForegroundTracker;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.helper.ChatCooldownGuard;
import com.selvolio.needu.module.chat.helper.DatingSyncManager;
import com.selvolio.needu.module.chat.helper.GiftEffectHelper;
import com.selvolio.needu.module.chat.helper.LoverRequestHelper;
import com.selvolio.needu.module.chat.helper.RoomJoinBanner;
import com.selvolio.needu.module.chat.helper.RoomKickHelper;
import com.selvolio.needu.module.chat.helper.RoomMusicPlayer;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.chat.model.GroupUserInfo;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.model.RoomDatingCountDownInfo;
import com.selvolio.needu.module.chat.model.RoomDatingInviteUpMircoInfo;
import com.selvolio.needu.module.chat.model.RoomDatingLightOutsInfo;
import com.selvolio.needu.module.chat.model.RoomDatingResultInfo;
import com.selvolio.needu.module.chat.model.RoomDatingStageInfo;
import com.selvolio.needu.module.chat.model.RoomDatingWaitListChangedInfo;
import com.selvolio.needu.module.chat.model.RoomForceMicro;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomMixStream;
import com.selvolio.needu.module.chat.model.RoomMusicInfo;
import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;
import com.selvolio.needu.module.chat.model.RoomMusicRemovePlaying;
import com.selvolio.needu.module.chat.model.RoomPkCountDownInfo;
import com.selvolio.needu.module.chat.model.RoomPkInfo;
import com.selvolio.needu.module.chat.model.RoomPkResultInfo;
import com.selvolio.needu.module.chat.model.RoomPkStarting;
import com.selvolio.needu.module.chat.model.RoomPkVotesInfo;
import com.selvolio.needu.module.chat.model.RoomSendGiftSeriesInfo;
import com.selvolio.needu.module.chat.model.RoomSilent;
import com.selvolio.needu.module.chat.model.RoomVYing;
import com.selvolio.needu.module.chat.model.RoomVoiceMember;
import com.selvolio.needu.module.chat.model.SeatIncome;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomCheckMircoStateEvent;
import com.selvolio.needu.module.chat.model.event.RoomMicStateChange;
import com.selvolio.needu.module.chat.model.event.RoomMicroGiftStEvent;
import com.selvolio.needu.module.chat.model.event.RoomSeatChangeEvent;
import com.selvolio.needu.module.chat.model.event.RoomSeatEnableEvent;
import com.selvolio.needu.module.chat.model.event.RoomSeatIncomeChangeEvent;
import com.selvolio.needu.module.chat.model.event.VoiceRoomUserInfoChanged;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.ui.room.BigRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;
import com.selvolio.needu.module.lover.helper.LoverAcceptRequest;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.lover.model.LoversRequestInfo;
import com.selvolio.needu.module.lover.model.event.RoomKickEvent;
import com.selvolio.needu.module.user.model.StoreTools;
import com.melvevan.libs.util.StringUtils;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * Holds no room data of its own: every handler reads the room through getRoom, so the same
 * instance keeps applying pushes after the activity closes while the service is still bound.
 */
public class RoomActionHandler implements HttpHost {
    /**
     * Session id that handleGroupUserKick accepts, besides the room's own session_id, when
     * deciding whether a kick aimed at the current user applies.
     */
    public static final String ZEGO_SESSION = "zego";
    /**
     * Request objects registered through httpAddRequestObject, kept until httpClearRequests
     * flushes them.
     */
    protected MessageBuffer httpRequests = new MessageBuffer();
    LoverAcceptRequest loversHelper;
    /**
     * Binder through which every handler reaches the service and the activity; when it is null,
     * both isRoomGone and isRoomInactive are true.
     */
    RoomBaseService.RoomBinder roomHost;
    /**
     * Built on the first lover request and reused afterwards, so later requests go into the same
     * helper.
     */
    private LoverRequestHelper requestHelper;

    public RoomActionHandler(RoomBaseService.RoomBinder roomBinder) {
        roomHost = roomBinder;
    }

    /**
     * True when no service can be reached; dispatchIntent, httpContextIsFinish and getHttpContext
     * all stop on it.
     */
    private boolean isRoomGone() {
        return roomHost == null || roomHost.getService() == null;
    }

    /**
     * True when there is no activity to update. Handlers then skip view refreshes, and getRoom
     * falls back to the app-level room state.
     */
    private boolean isRoomInactive() {
        return roomHost == null || roomHost.isActivityGone();
    }

    /**
     * Reads action and extras once and calls at most one handler. A null intent, missing extras or
     * an unmatched action does nothing. Most handlers re-check the bundle with isValidGroupBundle.
     * The seat income, gift state, music volume, music stop, dark mode, lover and harem handlers
     * do not.
     */
    public void dispatchIntent(Context context, Intent intent) {
        if (isRoomGone()) return;
        if (intent == null) return;
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        // Received and sent group messages go through the same handler.
        if (TextUtils.equals(action, "Group_Message_Action_Receive")
                || TextUtils.equals(action, "Group_Message_Action_Send")) {
            handleGroupMessage(bundle);
        } else if (TextUtils.equals(action, "GROUP_MSG_STATE")) {
            handleGroupMessageState(bundle);
        } else if (TextUtils.equals(action, "GROUP_USER_KICK")) {
            handleGroupUserKick(bundle);
        } else if (TextUtils.equals(action, "GROUP_USER_JOINED")) {
            handleUserEnter(bundle);
        } else if (TextUtils.equals(action, "Lovers_Direct_Noti")) {
            handleLoverDirectNoti(bundle);
        } else if (TextUtils.equals(action, "ACTION_HAREM_LIST_ADD")) {
            handleHaremAdd(bundle);
        } else if (TextUtils.equals(action, "ROOM_UPDATE_CONF")) {
            handleRoomUpdateConf(bundle);
        } else if (TextUtils.equals(action, "ROOM_SILENT")) {
            handleSilent(bundle);
        } else if (TextUtils.equals(action, "VOICE_ROOM_SELF_MIC_ALERT")) {
            handleForceMic(bundle);
        } else if (TextUtils.equals(action, "ROOM_SETED_ADMIN")) {
            handleSetAdmin(bundle);
        } else if (TextUtils.equals(action, "VOICE_ROOM_MIC_CHANGE")) {
            handleMicChange(bundle);
        } else if (TextUtils.equals(action, "VOICE_ROOM_MIC_STATE_CHANGE")) {
            handleMicStateChange(bundle);
        } else if (TextUtils.equals(action, "VOICE_ROOM_SEAT_ENABLE")) {
            handleSeatEnable(bundle);
        } else if (TextUtils.equals(action, "VOICE_ROOM_ALL_MIC")) {
            handleAllMic(bundle);
        } else if (TextUtils.equals(action, "VOICE_ROOM_MIX_STREAM")) {
            handleMixStream(bundle);
        } else if (TextUtils.equals(action, "ROOM_MUSIC_PLAY")) {
            handleMusicPlay(bundle);
        } else if (TextUtils.equals(action, "ROOM_MUSIC_PAUSE")) {
            handleMusicPause(bundle);
        } else if (TextUtils.equals(action, "ROOM_MUSIC_VOLUME")) {
            handleMusicVolume(bundle);
        } else if (TextUtils.equals(action, "ROOM_MUSIC_STOP")) {
            handleMusicStop(bundle);
        } else if (TextUtils.equals(action, "ROOM_MUSIC_REMOVE_PLAYING")) {
            handleMusicRemove(bundle);
        } else if (TextUtils.equals(action, "ROOM_PK_START")) {
            handlePkStart(bundle);
        } else if (TextUtils.equals(action, "ROOM_PK_COUNT_DOWN")) {
            handlePkCountDown(bundle);
        } else if (TextUtils.equals(action, "ROOM_PK_VOTES")) {
            handlePkVotes(bundle);
        } else if (TextUtils.equals(action, "ROOM_PK_RESULT")) {
            handlePkResult(bundle);
        } else if (TextUtils.equals(action, "ROOM_SEND_GIFT_SERIES")) {
            handleSendGiftSeries(bundle);
        } else if (TextUtils.equals(action, "ROOM_SWITCH_DARK_MODE")) {
            handleDarkMode(bundle);
        } else if (TextUtils.equals(action, "ACTION_ROOM_ACT_START")) {
            handleActStart(bundle);
        } else if (TextUtils.equals(action, "ACTION_ROOM_ACT_END")) {
            handleActEnd(bundle);
        } else if (TextUtils.equals(action, "ACTION_ROOM_ACT_SCORE")) {
            handleActScore(bundle);
        } else if (TextUtils.equals(action, "ROOM_DATING_COUNT_DOWN")) {
            handleDatingCountDown(bundle);
        } else if (TextUtils.equals(action, "ROOM_DATING_INTENT_STAGE")) {
            handleDatingStage(bundle);
        } else if (TextUtils.equals(action, "ROOM_DATING_RESULT")) {
            handleDatingResult(bundle);
        } else if (TextUtils.equals(action, "ROOM_DATING_LIGHT_OUTS")) {
            handleDatingLightOuts(bundle);
        } else if (TextUtils.equals(action, "ROOM_DATING_INVITE_UPMIRCO")) {
            handleDatingInviteUpMic(bundle);
        } else if (TextUtils.equals(action, "ROOM_DATING_WAIT_LIST_CHANGED")) {
            handleDatingWaitList(bundle);
        } else if (TextUtils.equals(action, "ROOM_DATING_CHANGE_SET")) {
            handleDatingChangeSet(bundle);
        } else if (TextUtils.equals(action, "ROOM_WELCOME_SWITCH")) {
            handleWelcomeSwitch(bundle);
        } else if (TextUtils.equals(action, "ROOM_USER_INFO_UPDATE")) {
            handleUserInfoUpdate(bundle);
        } else if (TextUtils.equals(action, "VOICE_ROOM_MIC_INCOME_CHANGE")) {
            updateSeatIncome(bundle);
        } else if (TextUtils.equals(action, "VOICE_ROOM_MIC_GIFT_ST")) {
            handleMicGiftState(bundle);
        }
    }

    /**
     * 更新麦位礼物金额数
     */
    public void updateSeatIncome(Bundle bundle) {
        // Runs without isValidGroupBundle, so the incomes are written to whichever room getRoom
        // returns.
        RoomSeatIncomeChangeEvent changeEvent = (RoomSeatIncomeChangeEvent) bundle.getSerializable("data");
        if (changeEvent == null) {return;}
        // Each non-null income entry whose uid holds a seat writes its income onto that seat.
        // Entries for uids without a seat are skipped, and a room with no seats stays unchanged.
        for (int i = 0; i < (getRoom().getSeats() == null ? 0 : getRoom().getSeats().size()); i++) {
            for (int j = 0; j < (changeEvent.getIncomeList() == null ? 0 : changeEvent.getIncomeList().size()); j++) {
                SeatIncome seatIncome = changeEvent.getIncomeList().get(j);
                if (seatIncome != null) {
                    int uid = seatIncome.getUid();
                    if (getRoom().getSeat(uid) != null) {
                        getRoom().getSeat(uid).setIncome(seatIncome.getIncome());
                    }
                }
            }
        }
        // The activity redraws once, after all seat incomes are written.
        if (!isRoomInactive()) {
            roomHost.getActivity().refreshRoomView();// 刷新麦位礼物金额数
        }
    }

    private void handleUserInfoUpdate(Bundle bundle) {
        CcpLogHelper.error("wx", "broadcastUserInfoUpdate 1");
        // Only an update for this room is synced; syncUserInfo posts an event only if a seat or a
        // member actually changed.
        if (!isValidGroupBundle(bundle)) return;
        Message.IMUserInfo uinfo = (Message.IMUserInfo) bundle.getSerializable("data");
        if (uinfo == null) return;
        CcpLogHelper.error("wx", "broadcastUserInfoUpdate 2");
        syncUserInfo(uinfo);

    }

    private void handleWelcomeSwitch(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        Message.IMChatRoomWelSwitch wel = (Message.IMChatRoomWelSwitch) bundle.getSerializable("data");
        // A null payload, or one that ChatCooldownGuard reports as limited for this seq, is
        // dropped.
        if (wel == null || ChatCooldownGuard.isRateLimited("CHATROOM_WELCOME_SWITCH", "", wel.getSeq()))
            return;
        // handleUserEnter reads this flag to decide whether a seated user's welcome line is
        // written.
        getRoom().welcomeSwitch = wel.getWelcomeSwitch();
    }

    private void handleMicGiftState(Bundle bundle) {
        RoomMicroGiftStEvent event = (RoomMicroGiftStEvent) bundle.getSerializable("data");
        if (event == null) return;
        // Gift state 0 sets every seat's income to 0 before the state is stored; any other value
        // keeps the current incomes.
        if (event.getGiftSt() == 0) {
            if ((getRoom() != null) && (getRoom().getSeats() != null)) {
                for (VoiceRoomSeat seat : getRoom().getSeats()) {
                    seat.setIncome(0);
                }
            }
        }
        getRoom().giftSt = event.getGiftSt();
        if (!isRoomInactive())
            roomHost.getActivity().refreshRoomView();// 刷新麦位礼物金额数
    }

    // -------------------------------------------------------
    private String getRoomId() {
        // Needs roomHost and its service to be non-null; the handlers rely on the isRoomGone check
        // in dispatchIntent for that.
        return roomHost.getService().getRoomId();
    }

    /**
     * Appends an incoming message for this room to the activity's list and redraws it, then plays
     * any gift effect carried by the message.
     */
    private void handleGroupMessage(Bundle bundle) {
        GroupMsgHistory obj = bundle.getParcelable("serializableGroupMsgHistory");
        if (obj == null) return;
        // Only chatType 4 messages whose group id equals this room's id go on.
        if (obj.getChatType() != 4) {
            return;
        }
        if (!TextUtils.equals(obj.getGroupId(), getRoomId())) return;

        // The message list lives in the activity, so nothing is kept while the activity is gone.
        if (isRoomInactive()) return;

        List<GroupMsgHistory> msgHistories = roomHost.getActivity().getMessageHistories();
        if (msgHistories != null) {
            // When room text is not open and the sender is not a master, a message with role 0 and
            // item type 0 is dropped unless its friendJid is "0". Every other message is appended.
            // Example: text closed, jid "123", role 0, item type 0 → returns before the add.
            if (getRoom().is_text != RoomInfo.ROOM_OPEN_TEXT && !getRoom().isMaster(obj.getFriendJid())){
                if(obj.getRole() == 0){
                    if(obj.getItemType() == 0){
                        if(!"0".equals(obj.getFriendJid())){
                            return;
                        }
                    }
                }
            }
            msgHistories.add(obj);
        }
        if (msgHistories != null && roomHost.getActivity().getMessageAdapter() != null) {
            roomHost.getActivity().getMessageAdapter().notifyDataSetChanged();
            // 消息在最后一条 自动滚动
            if (roomHost.getActivity().isNearBottom()) {
                roomHost.getActivity().scrollToBottom(100L, false);
            }
        }
        // Gift effects need an active activity and a room that is not in game mode; the list is
        // already updated at this point either way.
        if (!roomHost.getActivity().isActive()) return;

        if (getRoom().is_game == RoomInfo.ROOM_IS_GAME) return;

        GiftEffectHelper.showGiftMessageEffect(roomHost.getActivity(), roomHost.getActivity().getContentLayout(), obj, roomHost.getActivity().getEggShowerView(),roomHost.getActivity().getAniEggDyn());

    }

    /**
     * Builds a BaseUser from the pushed info and tries the seats first. The member list is
     * searched only when no occupied seat matched, so a seated user changes only the seat. The
     * change event carries both flags and is posted only when one is true.
     */
    private void syncUserInfo(Message.IMUserInfo switchInfo) {
        BaseUser user = new BaseUser();
        user.setUid(switchInfo.getUid());
        user.setNickname(switchInfo.getNickname());
        user.setHeadImgIconUrl(switchInfo.getHeadImgIconUrl());
        boolean finseat = syncSeatUserInfo(user);
        boolean findment = false;
        if (!finseat)
            findment = syncMemberUserInfo(user);
        if (finseat || findment) {
            CcpLogHelper.error("wx", "handleSynUserInfo 同步在线列表和麦位、围观用户的信息：有变化，需要更新。seat=" + finseat + "," + findment);
            // 需要更新
            VoiceRoomUserInfoChanged event = new VoiceRoomUserInfoChanged(getRoomId(), finseat, findment);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * indexOfFromRoomVoiceMembers returning -1 means the uid is not a member; otherwise name and
     * icon are overwritten on the existing entry.
     */
    private boolean syncMemberUserInfo(BaseUser user) {
        CcpLogHelper.error("wx", "handleSynMembersUserInfo uid=" + user.getUid());
        int i = user.getUid();
        int index = getRoom().indexOfFromRoomVoiceMembers(i);
        if (index == -1) {
            return false;
        }
        RoomVoiceMember newItem = getRoom().getRoomVoiceMembers().get(index);
        newItem.setName(user.getNickname());
        newItem.setIconUrl(user.getHeadImgIconUrl());
        return true;
    }

    /**
     * An empty seat returned for the uid counts as no match, so only an occupied seat gets the new
     * name and avatar.
     */
    private boolean syncSeatUserInfo(BaseUser user) {
        CcpLogHelper.error("wx", "handleSynSeatsUserInfo uid=" + user.getUid());
        int i = user.getUid();
        VoiceRoomSeat seat = getRoom().getSeat(i);
        if (seat == null || seat.isEmpty()) return false;
        seat.setName(user.getNickname());
        seat.setAvatarUrl(user.getHeadImgIconUrl());
        return true;
    }

    /**
     * Updates the state of a message already shown: finds the entry with the same id, copies the
     * new state onto it, then puts the incoming object in that slot.
     */
    private void handleGroupMessageState(Bundle bundle) {
        if (isRoomInactive()) return;
        GroupMsgHistory msgState = bundle.getParcelable("serializableGroupMsgHistory");
        List<GroupMsgHistory> msgHistories = roomHost.getActivity().getMessageHistories();
        if (msgState == null || msgHistories == null) return;
        if (!TextUtils.equals(msgState.getGroupId(), getRoomId())) {
            return;
        }
        if (msgState.getChatType() != 4) {
            return;
        }
        // -1 marks that no id matched; the loop stops at the first match.
        int curFData = -1;
        for (int i = 0, count = msgHistories.size(); i < count; i++) {
            GroupMsgHistory msgItem = msgHistories.get(i);
            if (msgState.getId() == msgItem.getId()) {
                if (msgState.getState() != msgItem.getState()) {
                    msgItem.setState(msgState.getState());
                }
                curFData = i;
                break;
            }
        }
        if (curFData != -1) {
            // The slot ends up holding the pushed object, so every field of the incoming copy is
            // shown, not just the state. With no match the list and the adapter are left alone.
            msgHistories.set(curFData, msgState);
            if (roomHost.getActivity().getMessageAdapter() != null) {
                roomHost.getActivity().getMessageAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Branches on the kicked uid. -1 closes the room on this client. The current user's uid does
     * the same after a session check. Any other uid clears only that user's seat and membership.
     */
    private void handleGroupUserKick(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        GroupKickUser kickUser = (GroupKickUser) bundle.getSerializable("group_kick_user");
        // Limited per kicked uid and seq, so a repeated kick push for the same user is ignored.
        if (kickUser == null || ChatCooldownGuard.isRateLimited("CHATROOM_KICK_USER",
                kickUser.getUid() + "", kickUser.getSeq()))
            return;
        RoomInfo roomInfo = getRoom();
        // pmRoomId is compared with RoomPresenter.cachedRoomId further down to decide whether the
        // kick notice is shown.
        String pmRoomId = roomInfo.room_id;
        if (kickUser.getUid() == -1) {
            // Calls launchRoomService with false when a current room exists. It then deletes this
            // room's chatType 4 data and finishes the activity before raising the kick notice.
            if (RoomBaseService.hasCurrentRoom())
                RoomForVoiceActivity.launchRoomService(roomHost.getService(), false);
            ChatDbManager.getInstance().deleteGroupData(getRoomId(), 4);
            if (!isRoomInactive())
                roomHost.getActivity().finishRoom();
            new RoomKickHelper().handleKickEvent(new RoomKickEvent()
                    .setRoomId(getRoomId()).setContent(kickUser.getTips())
                    .setType(kickUser.getType()));
        } else if (kickUser.getUid() == UserSession.userUid) {
            // A kick that carries a session id other than ZEGO_SESSION and the room's session_id
            // is ignored; a null session id always applies. Example: session_id "s1" and kick
            // session "s2" → return; kick session "zego" or "s1" → proceed.
            if (kickUser.getSessionId() != null &&
                    !TextUtils.equals(kickUser.getSessionId(), ZEGO_SESSION) &&
                    !TextUtils.equals(kickUser.getSessionId(), roomInfo.session_id))
                return;

            if (RoomBaseService.hasCurrentRoom())
                RoomForVoiceActivity.launchRoomService(roomHost.getService(), false);
            ChatDbManager.getInstance().deleteGroupData(getRoomId(), 4);

            if (!isRoomInactive())
                roomHost.getActivity().finishRoom();
            // The kick notice is shown only when RoomPresenter.cachedRoomId differs from the id of
            // the room just left.
            if (!TextUtils.equals(RoomPresenter.cachedRoomId, pmRoomId)) {
                new RoomKickHelper().handleKickEvent(new RoomKickEvent()
                        .setRoomId(getRoomId()).setContent(kickUser.getTips())
                        .setType(kickUser.getType()));
            }
        } else {
            // clearSeat gets a null activity once none is alive. The seat and the member entry are
            // removed before cleanCorpseStreams and the member redraw.
            RoomPresenter.clearSeat(roomInfo, kickUser.getUid(), (isRoomInactive() ? null : roomHost.getActivity()));
            roomInfo.removeRoomVoiceMember(kickUser.getUid());
            roomHost.getService().cleanCorpseStreams();
            if (!isRoomInactive()) {
                roomHost.getActivity().refreshRoomMembers();
            }
        }
        // This runs after every branch above, including the ones that finished the room. In those
        // branches `roomInfo` still holds the room captured before finishing.
        if (roomInfo.room_type == RoomInfo.TYPE_DATING) {
            // Runs for the kicked uid in all three branches, including -1 and the current user,
            // whenever the room type is TYPE_DATING.
            roomHost.getService().removeDatingUser(kickUser.getUid());
            if (!isRoomInactive() && roomHost.getActivity() instanceof DatingRoomForVoiceActivity) {
                ((DatingRoomForVoiceActivity) roomHost.getActivity()).refreshUpMicList();
            }
        }
    }

    private void handleLoverDirectNoti(Bundle bundle) {
        // Needs only a live activity here; showLoverRequest adds the top-page and foreground
        // checks.
        if (isRoomInactive()) return;
        LoversRequestInfo requestInfo = (LoversRequestInfo) bundle.getSerializable("SERIALIZABLE_LOVERREQUESTINFO");
        showLoverRequest(requestInfo);
    }

    private void handleHaremAdd(Bundle bundle) {
        if (isRoomInactive()) return;
        String nickname = bundle.getString("friendNickname");
        String uid = bundle.getString("friendUid");
        // Only an entry with from 0 is announced; any other value returns at once.
        boolean active = bundle.getInt("from") == 0;
        if (!active)
            return;
        // The uid string is parsed with parseIntSafe. The tip appears only if that uid holds a
        // seat and the room is not a dating room.
        VoiceRoomSeat seat1 = getRoom().getSeat(StringUtils.getInstance().parseIntSafe(uid));
        if (seat1 == null || getRoom().room_type == RoomInfo.TYPE_DATING) return;
        String text = roomHost.getActivity().getString(R.string.become_cp, nickname);
        showTipDialog(text);
    }

    /**
     * Room name and password are always copied. updated is true only when the notice text differs.
     * Examples: old null and new null → false; old "a" and new "b" → true; old null and new "a" →
     * true.
     */
    private void handleRoomUpdateConf(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) {
            return;
        }
        RoomInfo rcv_roomInfo = (RoomInfo) bundle.getSerializable("ROOM_INFO");
        if (rcv_roomInfo == null) return;
        RoomInfo mine = getRoom();
        mine.room_name = rcv_roomInfo.room_name;
        mine.pwd = rcv_roomInfo.pwd;

        boolean updated = false;
        if (mine.room_notice != null ||
                rcv_roomInfo.room_notice != null) {
            updated = !TextUtils.equals(mine.room_notice, rcv_roomInfo.room_notice);
        }
        mine.room_notice = rcv_roomInfo.room_notice;
        if (!isRoomInactive())
            roomHost.getActivity().onRoomNoticeChanged(updated);// 有更新公告才提示
    }

    /**
     * Gate shared by most handlers: a bundle passes only when its chatType is 4 and its group_id
     * equals the current room id.
     */
    private boolean isValidGroupBundle(Bundle bundle) {
        // 没有数据
        if (bundle == null) {return false;}
        // 不是群聊
        if (bundle.getInt("chatType") != 4) {return false;}
        // 不是此群
        String groid = bundle.getString("group_id", "");
        return TextUtils.equals(getRoomId(), groid);
    }

    /**
     * Shown only when the activity's class is on top of PageStack and the app is in the
     * foreground; otherwise the tip is dropped, not queued. The single button only dismisses the
     * dialog.
     */
    private void showTipDialog(String text) {
        final Context activity = roomHost.getActivity();
        if (!PageStack.isTop(activity.getClass())
                || !AppForegroundTracker.getInstance().isForeground())
            return;
        final WeAlertDialog dialog = new WeAlertDialog(activity, false);
        dialog.hideTitleViews();
        dialog.setContent(text);
        dialog.setRightButton(activity.getString(R.string.confirm_do2),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Uses the same visibility gate as showTipDialog. The helper is built against the current
     * activity on first use, and showNextRequest runs right after each add.
     */
    private void showLoverRequest(LoversRequestInfo requestInfo) {
        if (!PageStack.isTop(roomHost.getActivity().getClass())
                || !AppForegroundTracker.getInstance().isForeground())
            return;
        if (requestHelper == null)
            requestHelper = new LoverRequestHelper(roomHost.getActivity());
        requestHelper.addRequest(requestInfo);
        requestHelper.showNextRequest(); // 表示直接显示
    }


    /**
     * Adds the new user to the member list and writes one chat line, chosen by the state of the
     * seat held by the room's uid. A ride effect follows when the user has one.
     */
    public void handleUserEnter(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        GroupUserInfo group = (GroupUserInfo) bundle.getSerializable("group_user");
        // Limited per entering uid and seq, so a repeated enter push adds no second line.
        if (group != null && !ChatCooldownGuard.isRateLimited("CHATROOM_USER_ENTER_ROOM", group.getFriendUid() + "", group.getSeq())) {
            RoomJoinBanner.JoinMessage message = new RoomJoinBanner.JoinMessage();
            message.userId = group.getFriendUid();
            message.nickname = group.getNickname();
            message.avatarUrl = group.getHeadimgurl();
            message.textColor = group.getTextColor();
            message.suffixText = group.getRankDesc();
            message.joinType = group.getIsMaster();
            RoomVoiceMember item = new RoomVoiceMember();
            item.setUid(message.userId);
            item.setName(message.nickname);
            item.setIconUrl(message.avatarUrl);
            // Passes true here; handleMicChange passes false when it re-adds a user who left the
            // mic.
            getRoom().addRoomVoiceMember(item, true);

            // Both chat lines use this link-sanitised nickname, replaced by "---" when it is
            // empty.
            String nick = HtmlUtils.sanitizeLinkNames(group.getNickname());
            if (TextUtils.isEmpty(nick)) {
                nick = "---";
            }
            // The seat of getRoom().uid picks the line. An absent or empty seat gives the "entered
            // the room" system line, saved under uid -4. An occupied seat gives the seat holder's
            // welcome line.
            VoiceRoomSeat seat = getRoom().getSeat(getRoom().uid);
            // 插入系统聊天消息 进入房间
            if (seat == null || seat.isEmpty()) {
                MessageUserInfo userInfo = new MessageUserInfo();
                userInfo.friendUid = group.getFriendUid() + "";
                userInfo.role = group.getIsMaster();
                userInfo.friendIcon = group.getHeadimgurl();
                userInfo.friendName = nick;
                userInfo.friendTreasureDesc = group.getTreasure_desc();
                WEUserInfo userInfo2 = new WEUserInfo();
                userInfo2.setUid(-4);
                ChatDbManager.getInstance().saveGroupMessage(userInfo2, null, getRoomId(),
                        CommonUtils.buildLiveUserLink(userInfo) + "进入了房间",
                        "", System.currentTimeMillis(), 0, 0, 4);
            }
            // The welcome line is skipped when the entering user is that uid or welcomeSwitch is
            // not ROOM_WELCOME_NORMAL. It is saved as the seat holder, with "@" before the new
            // user's name.
            if (getRoom().uid != group.getFriendUid()
                    && seat != null && !seat.isEmpty()
                    && getRoom().welcomeSwitch == RoomInfo.ROOM_WELCOME_NORMAL) {
                WEUserInfo userInfo2 = new WEUserInfo();
                userInfo2.setUid(seat.getUid());
                userInfo2.setNickname(seat.getName());
                userInfo2.setHeadimgurl(seat.getAvatarUrl());
                userInfo2.setHeadImgIconUrl(seat.getAvatarUrl());
                MessageUserInfo userInfo = new MessageUserInfo();
                userInfo.friendUid = group.getFriendUid() + "";
                userInfo.role = group.getIsMaster();
                userInfo.friendIcon = group.getHeadimgurl();
                userInfo.friendName = nick;
                userInfo.friendTreasureDesc = group.getTreasure_desc();
                userInfo.friendName = "@" + nick;
                ChatDbManager.getInstance().saveGroupMessageWithExt(
                        userInfo2, null, getRoomId(),
                        " " + CommonUtils.buildLiveUserLink(userInfo)
                                + " 欢迎来到我的房间~",
                        "", System.currentTimeMillis(), 0, 67, 4, userInfo.friendTreasureDesc);
            }

            if (!isRoomInactive()) {
                roomHost.getActivity().refreshRoomMembers();
                if (roomHost.getActivity().isActive()) {
                    // A ride svga plays only when the activity is alive and active, the user has
                    // one, and the room is not in game mode.
                    if (!TextUtils.isEmpty(group.getRidePropSvga())
                            && getRoom().is_game != RoomInfo.ROOM_IS_GAME) {

                        StoreTools tools = new StoreTools();
                        tools.setSvga(group.getRidePropSvga());
                        tools.setName(group.getRidePropName());

                        String nickname = message.nickname;
                        String prefixs = "";
                        // Names longer than four characters keep the first four plus an ellipsis.
                        // Example: "Alexandra" → "Alex…"; "Ann" is unchanged.
                        if (nickname.length() > 4) nickname = nickname.substring(0, 4) + "…";
                        prefixs = nickname + " 坐着 " + tools.getName() + " 进入房间";
                        // The radius suffix is joined with "&" when the avatar url already has a
                        // query, and with "?" otherwise.
                        String url = message.avatarUrl + (message.avatarUrl.contains("?") ? "&" : "?") + "roundPic/radius/!50p";

                        GiftEffectHelper.showStoreToolEffect(
                                roomHost.getActivity().getContentLayout(), tools, url, prefixs,roomHost.getActivity().getAniEggDyn());
                    }
                }
            }
        }
    }

    /**
     * Prefers the activity's RoomInfo and falls back to AppInitializer's roomState once the
     * activity is gone. Changes made while no activity exists therefore land in the app-level
     * copy.
     */
    private RoomInfo getRoom() {
        if (!isRoomInactive())
            return roomHost.getActivity().getRoomInfo();
        return AppInitializer.getInstance().roomState.getRoomInfo();
    }

    public void handleSilent(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomSilent data = (RoomSilent) bundle.getSerializable("ROOM_SILENT");
        if (data == null) {return;}
        // is_text is always updated. The payload then goes to the activity if alive, otherwise to
        // the service.
        getRoom().is_text = data.getType();
        if (!isRoomInactive()) {
            roomHost.getActivity().applySilent(data);
        } else if (roomHost.getService() != null) {
            roomHost.getService().onRoomSilent(data);
        }
    }

    public void handleAllMic(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) {return;}
        RoomMicStateChange data = (RoomMicStateChange) bundle.getSerializable("data");
        if (data == null || ChatCooldownGuard.isRateLimited("CHATROOM_ALL_MICRO_SPEAK", "", data.getSeq()))
            return;
        // 更新麦位啊
        int seats = (getRoom().getSeats() == null ? 0 : getRoom().getSeats().size());
        for (int i = 0; i < seats; i++) {
            if (getRoom().getSeats().get(i).getIndex() > 0) {
                getRoom().getSeats().get(i)
                        .setSpeakPosState(data.getType() == 1 ? 0 : -1);
            }
        }
        if (!isRoomInactive()) {
            // micro_all_state is written only on the activity path; with no activity the service
            // gets the raw change instead.
            getRoom().micro_all_state = data.getType() == 1 ? 1 : -1;
            roomHost.getActivity().refreshRoomView();
            roomHost.getActivity().onMicStateChanged(data.getType(), data.getIndex(), true);
        } else if (roomHost.getService() != null) {
            roomHost.getService().onMicStateChange(data);
        }
    }

    public void handleMixStream(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomMixStream data = (RoomMixStream) bundle.getSerializable("data");
        // Skipped entirely when no activity exists. A type above 0 turns mixing on with the pushed
        // stream id; otherwise mixing is off and the id is null.
        if (data == null || isRoomInactive()) return;
        int mix_stream = getRoom().mix_stream;
        if (data.getType() > 0) {
            getRoom().mix_stream = 1;
            getRoom().mix_stream_id = data.getMixStreamId();
        } else {
            getRoom().mix_stream = 0;
            getRoom().mix_stream_id = null;
        }
        // onUserOffSeat runs only when the mixing flag flipped. Example: mix_stream 0 and type 2 →
        // becomes 1, call made; mix_stream 1 and type 3 → stays 1, no call.
        if (mix_stream != getRoom().mix_stream && roomHost.getService() != null) {
            roomHost.getService().onUserOffSeat();
        }
    }

    public void handleForceMic(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomForceMicro forceMicro = (RoomForceMicro) bundle.getSerializable("ROOM_FORCE_MIRCO");
        // Acts only on a force aimed at the current user that is not limited for its uid and seq.
        if (forceMicro == null || forceMicro.getUid() != UserSession.userUid || ChatCooldownGuard.isRateLimited("CHATROOM_FORCE_MICRO", forceMicro.getUid() + "", forceMicro.getSeq())) {
            return;
        }
        if (forceMicro.getType() == 1) {
            AnalyticsUtil.reportEvent("ROOM_UP_SEAT_2008");
        }
        // Type 1 reports an analytics event and passes false here; any other type passes true.
        CommonUtils.setRoomMicEnabled(forceMicro.getType() != 1);
        if (!isRoomInactive()) {
            roomHost.getActivity().refreshMicState();
        }
        // With an activity, the activity handles the forced seat change. Without one, a seat
        // change for the current user is built and applied to the app-level room. Publishing then
        // starts for type 1 or stops otherwise, each with a toast.
        if (!isRoomInactive()) {
            roomHost.getActivity().onForceMicro(forceMicro);
            roomHost.getActivity().refreshRoomMembers();
        } else {
            RoomSeatChangeEvent changeEvent = new RoomSeatChangeEvent();
            changeEvent.setIndex(forceMicro.getIndex());
            // The room id string is parsed with parseIntSafe. Type 1 maps to seat change type 1
            // and anything else to -1, matching the values handleMicChange reads.
            changeEvent.setRoomId(StringUtils.getInstance().parseIntSafe(forceMicro.getRoomId()));
            changeEvent.setAvatarUrl(UserSession.getHeadIconUrl());
            changeEvent.setNickname(UserSession.getNickname());
            changeEvent.setStreamId(forceMicro.getStreamId());
            changeEvent.setType(forceMicro.getType() == 1 ? 1 : -1);
            changeEvent.setUid(UserSession.getUid());
            RoomPresenter.updateSeat(AppInitializer.getInstance().roomState.getRoomInfo(), changeEvent, null);
            if (forceMicro.getType() == 1) {
                if (roomHost.getService() != null) {
                    roomHost.getService().startPublish(forceMicro.getStreamId(), false);
                }
                CommonUtils.showToastRes(R.string.holded_up_mirco);
            } else {
                if (roomHost.getService() != null) {
                    roomHost.getService().stopMicPublishing();
                }
                CommonUtils.showToast("您已经下麦了");
            }
        }
    }

    public void handleMicChange(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomSeatChangeEvent changeEvent = (RoomSeatChangeEvent) bundle.getSerializable("data");
        if (changeEvent == null || ChatCooldownGuard.isRateLimited("CHATROOM_MICRO_UPORDOWN", changeEvent.getUid() + "", changeEvent.getSeq())) {
            return;
        }
        // Decided before updateSeat runs, because getSeat(uid) must still find the user on the
        // seat. A type -1 change for a seated user or the current user adds them to the members;
        // any other change removes them.
        boolean isAddRoomUser = changeEvent.getType() == -1 && (getRoom().getSeat(changeEvent.getUid()) != null || UserSession.isUid(changeEvent.getUid()));
        if (isAddRoomUser) {
            // 用户下麦，加入成员列表
            RoomVoiceMember item = new RoomVoiceMember();
            item.setUid(changeEvent.getUid());
            item.setName(changeEvent.getNickname());
            item.setIconUrl(changeEvent.getAvatarUrl());
            getRoom().addRoomVoiceMember(item, false);
        } else {
            // 否则从成员列表移除
            getRoom().removeRoomVoiceMember(changeEvent.getUid());
        }

        if (!isRoomInactive()) {
            roomHost.getActivity().refreshRoomMembers();
        }
        // updateSeat gets a null activity when none is alive, so only the room data changes.
        RoomPresenter.updateSeat(getRoom(), changeEvent, isRoomInactive() ? null : roomHost.getActivity());
        // On type 1 with a service, a dating room publishes the current user's own stream and
        // posts RoomCheckMircoStateEvent for that seat index. Any other up-mic plays the user's
        // stream by uid.
        if (changeEvent.getType() == 1 && roomHost.getService() != null) {
            if (getRoom().room_type == RoomInfo.TYPE_DATING && changeEvent.getUid() == UserSession.getUid()) {
                roomHost.getService().startPublish(changeEvent.getStreamId(), true);
                EventBus.getDefault().post(new RoomCheckMircoStateEvent(changeEvent.getIndex()));
            } else {
                roomHost.getService().playStream(changeEvent.getUid() + "");
            }
        }
    }

    public void handleSetAdmin(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        int userRole = bundle.getInt("userRole");
        // Stores the role on the current user's member entry. The activity gets the role plus a
        // second value: 2 for role 2 and 0 otherwise. Example: role 1 → (1, 0).
        getRoom().getMyVoiceRoomMember().setIs_master(userRole);
        if (!isRoomInactive()) {
            roomHost.getActivity().onRoleChanged(userRole, userRole == 2 ? 2 : 0);
        }
    }

    public void handleMicStateChange(Bundle bundle) {

        if (!isValidGroupBundle(bundle)) return;
        RoomMicStateChange changeEvent = (RoomMicStateChange) bundle.getSerializable("data");
        // Limited per seat index and seq. With an activity, only a seat found by index changes:
        // type 1 sets speakPosState 0 and anything else -1, then the view redraws. Without one,
        // the service gets the change.
        if (changeEvent == null || ChatCooldownGuard.isRateLimited("CHATROOM_MICRO_SPEAK", "_" + changeEvent.getIndex(), changeEvent.getSeq())) {
            return;
        }
        if (!isRoomInactive()) {
            VoiceRoomSeat seat = getRoom().getByIndex(changeEvent.getIndex());
            if (seat != null) {
                seat.setSpeakPosState(changeEvent.getType() == 1 ? 0 : -1);
                roomHost.getActivity().refreshRoomView();
                roomHost.getActivity().onMicStateChanged(changeEvent.getType(), changeEvent.getIndex(), false);
            }
        } else if (roomHost.getService() != null) {
            roomHost.getService().onMicStateChange(changeEvent);
        }
    }

    public void handleSeatEnable(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        // Same flow as handleMicStateChange, but it writes micPosState and reads the payload with
        // Bundle.get.
        RoomSeatEnableEvent enableEvent = (RoomSeatEnableEvent) (bundle.get("data"));
        if (enableEvent == null || ChatCooldownGuard.isRateLimited("CHATROOM_MICRO_ENABLE", "_" + enableEvent.getIndex(), enableEvent.getSeq())) {
            return;
        }
        if (!isRoomInactive()) {
            VoiceRoomSeat seat = getRoom().getByIndex(enableEvent.getIndex());
            if (seat != null) {
                seat.setMicPosState(enableEvent.getType() == 1 ? 0 : -1);
                roomHost.getActivity().refreshRoomView();
            }
        } else if (roomHost.getService() != null) {
            roomHost.getService().onSeatEnableChanged(enableEvent);
        }
    }


    public void handleMusicPlay(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomMusicPlayInfo info = (RoomMusicPlayInfo) bundle.getSerializable("ROOM_MUSIC_PLAY");
        if (info == null || ChatCooldownGuard.isRateLimited("CHATROOM_MUSIC_PLAY", info.getUid() + "", info.getSeq())) return;
        // For every play push, the room owner calls start on RoomMusicPlayer. The room's music
        // info is then created if missing, filled from the push and marked playing with 1.
        if (roomHost.getService().isRoomOwner())
            RoomMusicPlayer.getInstance().start(info);
        RoomMusicInfo musicInfo = getRoom().getMusic();
        if (musicInfo == null) {
            musicInfo = new RoomMusicInfo();
            getRoom().setMusic(musicInfo);
        }
        musicInfo.fromRoomMusicPlayInfo(info);
        musicInfo.setIsPlaying(1);
        // update ui
        if (!isRoomInactive()) {
            roomHost.getActivity().refreshMusicTurntable();
        }
        // Play by any other uid stops local playback. Only the sending user plays from its own
        // cached path. An empty path does nothing; a missing file shows a toast and stops
        // playback.
        if (info.getUid() != UserSession.userUid) {
            // not played by me, stop local music
            roomHost.getService().stopMusic();
            return;
        }
        String path = info.getPath();// 本地缓存路径
        final int mid = info.getMid();// 音乐id
        if (TextUtils.isEmpty(path))
            return;
        File file = new File(path);
        if (!file.exists()) {
            CommonUtils.showToastRes(R.string.not_find_music);
            roomHost.getService().stopMusic();
            return;
        }
        // Playback begins at the pushed start time with the pushed music id.
        roomHost.getService().startMusic(path, mid, info.getStartTime());// 开始播放
    }



    public void handleMusicPause(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        final RoomMusicPlayInfo info = (RoomMusicPlayInfo) bundle.getSerializable("ROOM_MUSIC_PAUSE");
        if (info == null || ChatCooldownGuard.isRateLimited("CHATROOM_MUSIC_PAUSE", info.getUid() + "", info.getSeq())) return;
        // Copies the push into the room's music info and marks it 2.
        RoomMusicInfo musicInfo = getRoom().getMusic();
        if (musicInfo == null) {
            musicInfo = new RoomMusicInfo();
            getRoom().setMusic(musicInfo);
        }
        musicInfo.fromRoomMusicPlayInfo(info);
        musicInfo.setIsPlaying(2);
        // update ui
        if (!isRoomInactive()) {
            roomHost.getActivity().refreshMusicTurntable();
        }
        // pause the current music, otherwise stop
        if (roomHost.getService().getPlayingMid() == info.getMid()) {
            roomHost.getService().pauseMusic();
        } else {
            roomHost.getService().stopMusic();
        }
        if (roomHost.getService().isRoomOwner())
            RoomMusicPlayer.getInstance().stop();
    }



    public void handleMusicVolume(Bundle bundle) {

        // Turns the local volume broadcast into a CHATROOM_MUSIC_VOLUME room message with seq 0.
        // It is sent through the service as the current user, and the bundle is not checked
        // against the room.
        int volume = bundle.getInt("ROOM_MUSIC_VOLUME");
        GameUCMessageRoom sendCustom = new GameUCMessageRoom();
        GameUCMessageCustom<GameUCMessageCustom.RoomMusicVolume> custom = new GameUCMessageCustom();
        GameUCMessageCustom.RoomMusicVolume customVolume = new GameUCMessageCustom.RoomMusicVolume();
        customVolume.volume = volume;
        custom.setSeq(0);
        custom.setType("CHATROOM_MUSIC_VOLUME");
        custom.setData(customVolume);
        sendCustom.setUid(UserSession.getUid());
        sendCustom.setItemType(custom.getType());
        // The custom wrapper is serialised to JSON with fastjson and carried as the message
        // content.
        sendCustom.setContent(JSONObject.toJSONString(custom));
        sendCustom.setName(UserSession.getNickname());
        sendCustom.setMessageType(101);
        roomHost.getService().sendRoomMessage(sendCustom);
    }


    public void handleMusicStop(Bundle bundle) {
        // Stops service playback, the owner's player and the turntable animation, then deletes the
        // file named by "path" if it exists. handleDarkMode also calls this, passing its own
        // bundle.
        if (roomHost != null && roomHost.getService() != null) {
            roomHost.getService().stopMusic();
        }
        if (roomHost.getService().isRoomOwner())
            RoomMusicPlayer.getInstance().stop();
        if (!isRoomInactive()) {
            roomHost.getActivity().clearMusicAnimation();
        }
        String path = (bundle != null) ? bundle.getString("path") : null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void handleMusicRemove(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomMusicRemovePlaying destroyMusic = (RoomMusicRemovePlaying) bundle.getSerializable("ROOM_MUSIC_REMOVE_PLAYING");
        // Removes the room's music entirely, then stops playback and, for the owner, the player.
        if (destroyMusic == null || ChatCooldownGuard.isRateLimited("CHATROOM_MUSIC_REMOVE_PLAYING", "", destroyMusic.getSeq())) return;
        getRoom().setMusic(null);
        if (!isRoomInactive()) {
            roomHost.getActivity().refreshMusicTurntable();
        }
        roomHost.getService().stopMusic();
        if (roomHost.getService().isRoomOwner())
            RoomMusicPlayer.getInstance().stop();
    }

    // ----------- PK -----------------------------------
    private void handlePkStart(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomPkStarting entity = (RoomPkStarting) bundle.getSerializable("ROOM_PK_START");
        if (entity == null || ChatCooldownGuard.isRateLimited("CHATROOM_PK_STARTV2", "", entity.getSeq())) return;
        // A PK start needs no pk id match. The service is told first, then a
        // BigRoomForVoiceActivity, the only activity type given PK callbacks here.
        roomHost.getService().onPkStarting(entity); // PK开始了，更新数据
        if (!isRoomInactive() && roomHost.getActivity() instanceof BigRoomForVoiceActivity)
            ((BigRoomForVoiceActivity) roomHost.getActivity()).onPkStarted();
    }

    private void handlePkCountDown(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomPkCountDownInfo countdownEntity = (RoomPkCountDownInfo) bundle.getSerializable("ROOM_PK_COUNT_DOWN");
        RoomPkInfo local = getRoom().getPk();
        if (countdownEntity == null || ChatCooldownGuard.isRateLimited("CHATROOM_PK_COUNT_DOWN", "", countdownEntity.getSeq()))
            return;
        // A countdown applies only when the room's current PK id equals the pushed pk id, so a
        // countdown for another PK, or one with no PK set, is dropped.
        if (local == null || local.getPk_id() != countdownEntity.getPkId()) {
            return;
        }
        roomHost.getService().onPkCountDown(countdownEntity);
        if (!isRoomInactive() && roomHost.getActivity() instanceof BigRoomForVoiceActivity) {
            ((BigRoomForVoiceActivity) roomHost.getActivity()).onPkCountDown(countdownEntity);
        }
    }

    private void handlePkVotes(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomPkVotesInfo votesEntity = (RoomPkVotesInfo) bundle.getSerializable("ROOM_PK_VOTES");
        // Votes have no ChatCooldownGuard check and no pk id check.
        if (votesEntity == null) return;
        roomHost.getService().onPkVotes(votesEntity);
        if (!isRoomInactive() && roomHost.getActivity() instanceof BigRoomForVoiceActivity) {
            ((BigRoomForVoiceActivity) roomHost.getActivity()).onPkVotesUpdated(votesEntity);
        }

    }

    private void handlePkResult(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomPkResultInfo resultEntity = (RoomPkResultInfo) bundle.getSerializable("ROOM_PK_RESULT");
        RoomPkInfo local = getRoom().getPk();
        if (resultEntity == null || ChatCooldownGuard.isRateLimited("CHATROOM_PK_RESULT", "", resultEntity.getSeq()))
            return;
        // Same pk id rule as the countdown: a result for a PK other than the room's current one is
        // ignored.
        if (local == null || local.getPk_id() != resultEntity.getPkId()) {
            return;
        }
        roomHost.getService().onPkResult(resultEntity);
        if (!isRoomInactive() && roomHost.getActivity() instanceof BigRoomForVoiceActivity) {
            ((BigRoomForVoiceActivity) roomHost.getActivity()).onPkResult(resultEntity);
        }
    }

    private void handleSendGiftSeries(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomSendGiftSeriesInfo seriesInfo = (RoomSendGiftSeriesInfo) bundle.getParcelable("ROOM_SEND_GIFT_SERIES");
        if (seriesInfo == null) return;
        // A series with nonzero bizType is also saved as a message in the conversation of its
        // circle id, not the room id, with the JSON of toGroupGift as content. The activity plays
        // it whenever alive.
        if (seriesInfo.getBizType() != 0) {
            WEUserInfo userInfo = new WEUserInfo();
            userInfo.setUid(seriesInfo.getFromUid());
            userInfo.setHeadimgurl(seriesInfo.getFromHeadImgUrl());
            userInfo.setHeadImgIconUrl(seriesInfo.getFromHeadImgUrl());
            userInfo.setNickname(seriesInfo.getFromNickname());
            ChatDbManager.getInstance().saveGroupMessage(userInfo, null, seriesInfo.getCircleId() + "", "", JSONObject.toJSONString(seriesInfo.toGroupGift()), System.currentTimeMillis(), 0, 24, 4);
        }
        if (!isRoomInactive()) {
            roomHost.getActivity().sendGiftSeries(seriesInfo);
        }
    }

    private void handleDarkMode(Bundle bundle) {
        // is_game is written before anything else; value 1 also stops music through
        // handleMusicStop before the service switches mode.
        int isGame = bundle.getInt("GROUP_IS_GAME");
        getRoom().is_game = isGame;
        if (isGame == 1) {
            handleMusicStop(bundle);
        }
        roomHost.getService().switchDarkMode(isGame);
        if (!isRoomInactive())
            roomHost.getActivity().onRoomModeChanged(isGame);
    }

    private void handleActStart(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomVYing vYing = (RoomVYing) bundle.getSerializable("ROOM_ACT_START");
        // The pushed vying, possibly null, replaces the room's, and the view redraws with true.
        getRoom().setVying(vYing);
        if (!isRoomInactive())
            roomHost.getActivity().updateVyingView(true);
    }

    private void handleActEnd(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        bundle.getInt("actId");
        // An end push clears any existing vying; with none present nothing changes.
        if (getRoom().getVying() == null) {
            return;
        }
        getRoom().setVying(null);
        if (!isRoomInactive())
            roomHost.getActivity().updateVyingView(true);
    }

    private void handleActScore(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        String data = bundle.getString("actScore");
        // Scores need an existing vying and a non-empty payload.
        if (getRoom().getVying() == null || TextUtils.isEmpty(data)) {
            return;
        }
        Message.IMChatroomActScore.Builder act_score = Message.IMChatroomActScore.newBuilder();
        Message.IMChatroomActScore info = null;
        try {
            // Parses the JSON payload into IMChatroomActScore with protobuf JsonFormat. A parse
            // error prints the stack trace and returns with the vying unchanged.
            com.googlecode.protobuf.format.JsonFormat.merge(data, act_score);
            info = act_score.build();
        } catch (com.googlecode.protobuf.format.JsonFormat.ParseException e) {
            e.printStackTrace();
            return;
        }
        if (info == null) {
            return;
        }
        RoomVYing vYing = getRoom().getVying();
        // Only index and behind score are copied, and the view redraws with false.
        vYing.setIndex(info.getIndex());
        vYing.setBehindScore(info.getBehindScore());
        if (!isRoomInactive()) {
            roomHost.getActivity().updateVyingView(false);
        }
    }

    // ------------------- 相亲房

    // 根据最后收到的订阅时间来确定，如果跨天，先关闭相亲房然后订阅相亲房
    private boolean checkDailyReset(long seq) {
        // Returns true to make the caller drop the push. When getElapsedSince yields 0 or less, it
        // returns before setLastTime. Otherwise seq becomes the stored time and false lets the
        // caller go on.
        long last = ChatCooldownGuard.getElapsedSince("date", "", seq);
        //http 自行拉取, 第一次拉取时不需要处理
        if (last <= 0) {
            return true;
        }

        ChatCooldownGuard.setLastTime("date", "", seq);
        // Today's midnight in millis, made by formatting the current time with the date format and
        // parsing it back.
        long dateZeroMills = DateTimeUtils.parseDateMillis(
                DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis()));

        // 多次过来都是0点以后的数据
        if (last > 1 && seq != dateZeroMills && seq != dateZeroMills + 24 * 60 * 60 * 1000) {
            DatingSyncManager.getInstance().stopSync();
            DatingSyncManager.getInstance().notifySynchronous();
        }

        return false;
    }

    private void handleDatingCountDown(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomDatingCountDownInfo countDownInfo = (RoomDatingCountDownInfo) bundle.getSerializable("ROOM_DATING_COUNT_DOWN");
        if (countDownInfo == null) return;

        // Dating handlers share one order: validate, checkDailyReset, startSync, service, then a
        // DatingRoomForVoiceActivity if present.
        if (checkDailyReset(countDownInfo.getSeq()))
            return;

        DatingSyncManager.getInstance().startSync();

        roomHost.getService().onDatingCountDown(countDownInfo);

        if (!isRoomInactive() && roomHost.getActivity() instanceof DatingRoomForVoiceActivity) {
            ((DatingRoomForVoiceActivity) roomHost.getActivity()).startEndingTimer();
        }
        // Saved as a coloured system line in this room; sendRoomNotice skips an empty message.
        sendRoomNotice(countDownInfo.getMsg());
    }

    private void handleDatingStage(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomDatingStageInfo stageInfo = (RoomDatingStageInfo) bundle.getSerializable("ROOM_DATING_INTENT_STAGE");
        if (stageInfo == null) return;

        if (checkDailyReset(stageInfo.getSeq()))
            return;

        DatingSyncManager.getInstance().startSync();

        roomHost.getService().onDatingStage(stageInfo);

        if (!isRoomInactive() && roomHost.getActivity() instanceof DatingRoomForVoiceActivity) {
            roomHost.getActivity().refreshRoomView();
            // Next stage 6 plays child guests and 0 stops the ending timer; other stages only
            // redraw.
            if (stageInfo.getNextStage() == 6) {
                ((DatingRoomForVoiceActivity) roomHost.getActivity()).playChildGuests();
            } else if (stageInfo.getNextStage() == 0) {
                ((DatingRoomForVoiceActivity) roomHost.getActivity()).stopEndingTimer();
            }
        }

        sendRoomNotice(stageInfo.getMsg());
    }

    private void handleDatingResult(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomDatingResultInfo resultInfo = (RoomDatingResultInfo) bundle.getSerializable("ROOM_DATING_RESULT");
        if (resultInfo == null) return;

        if (checkDailyReset(resultInfo.getSeq()))
            return;

        DatingSyncManager.getInstance().startSync();

        roomHost.getService().onDatingResult(resultInfo);

        // Without a dating activity, the service plays the result sound instead.
        if (!isRoomInactive() && roomHost.getActivity() instanceof DatingRoomForVoiceActivity) {
            roomHost.getActivity().refreshRoomView();
            ((DatingRoomForVoiceActivity) roomHost.getActivity()).onDatingResult(resultInfo);
        } else {
            roomHost.getService().playDatingResultSound(resultInfo);
        }
    }

    private void handleDatingLightOuts(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomDatingLightOutsInfo lightInfo = (RoomDatingLightOutsInfo) bundle.getSerializable("ROOM_DATING_LIGHT_OUTS");
        if (lightInfo == null) return;

        if (checkDailyReset(lightInfo.getSeq()))
            return;

        DatingSyncManager.getInstance().startSync();

        roomHost.getService().onDatingLightOuts(lightInfo);

        if (!isRoomInactive() && roomHost.getActivity() instanceof DatingRoomForVoiceActivity) {
            ((DatingRoomForVoiceActivity) roomHost.getActivity()).refreshSeatAction(lightInfo.getMicroIndex());
        }
    }

    private void handleDatingInviteUpMic(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomDatingInviteUpMircoInfo upMircoInfo = (RoomDatingInviteUpMircoInfo) bundle.getSerializable("ROOM_DATING_INVITE_UPMIRCO");
        // Only an invite for the current user that is not limited shows the dialog, and only in a
        // dating activity.
        if (upMircoInfo == null || upMircoInfo.getUid() != UserSession.userUid || ChatCooldownGuard.isRateLimited("DATINGROOM_INVITE_UPMIRCO", upMircoInfo.getUid() + "", upMircoInfo.getSeq()))
            return;

        if (!isRoomInactive() && roomHost.getActivity() instanceof DatingRoomForVoiceActivity)
            ((DatingRoomForVoiceActivity) roomHost.getActivity()).showInviteUpMicDialog();
    }

    private void handleDatingWaitList(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        RoomDatingWaitListChangedInfo changedInfo = (RoomDatingWaitListChangedInfo) bundle.getSerializable("ROOM_DATING_WAIT_LIST_CHANGED");
        if (changedInfo == null || ChatCooldownGuard.isRateLimited("DATINGROOM_WAIT_LIST_CHANGED ", "", changedInfo.getSeq()))
            return;
        // The service's wait list updates first, then the activity's up-mic list.
        roomHost.getService().onDatingWaitListChanged(changedInfo);
        if (!isRoomInactive() && roomHost.getActivity() instanceof DatingRoomForVoiceActivity)
            ((DatingRoomForVoiceActivity) roomHost.getActivity()).refreshUpMicList();
    }

    private void handleDatingChangeSet(Bundle bundle) {
        if (!isValidGroupBundle(bundle)) return;
        Message.IMDatingTypeSet typeSet = (Message.IMDatingTypeSet) bundle.getSerializable("data");
        // A null or limited push is logged via protobuf JsonFormat and then dropped.
        if (typeSet == null || ChatCooldownGuard.isRateLimited("DATINGROOM_TYPE_SET", "", typeSet.getSeq())) {
            CcpLogHelper.error("wx", "change set return :" + com.googlecode.protobuf.format.JsonFormat.printToString(typeSet));
            return;
        }
        getRoom().datingChangeSet(typeSet.getDatingType());
        sendRoomNotice(typeSet.getMsg());
        if (!isRoomInactive() && roomHost.getActivity() instanceof DatingRoomForVoiceActivity) {
            // The up-mic list dialog is shown again only if it was already showing; the seat views
            // always redraw after the dating type changes.
            if (((DatingRoomForVoiceActivity) roomHost.getActivity()).isUpMicListShowing())
                ((DatingRoomForVoiceActivity) roomHost.getActivity()).showUpMicListDialog();
            ((DatingRoomForVoiceActivity) roomHost.getActivity()).refreshSeatViews();
        }
    }

    // ----------------------------------------------------
    public void reportMusicError(int uid) {
        RequestParams params = new RequestParams();
        // Posts uid and room id to chatroom.music.errPlay with no loading UI, passing this handler
        // as HttpHost. The reply is converted to RoomMusicPlayInfo, and neither callback acts on
        // it.
        params.setPath("chatroom.music.errPlay").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G)
                .putParam("room_id", getRoomId()).putParam("uid", uid + "");
        RequestManager.getInstance().send(
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object object) throws Exception {
                        onMusicPlayResult(response, (RoomMusicPlayInfo) object);
                    }

                    public void onMusicPlayResult(final JSONObject response, final RoomMusicPlayInfo conversionObject) throws Exception {

                    }

                    @Override
                    public void onFail(JSONObject response, int code, String message) throws Exception {

                    }
                }
                        .useLoading(false).useDependContext(true, this)
                        .setConvertClass(RoomMusicPlayInfo.class));
    }

    public void pauseMusic() {
        // No current music means no request; otherwise the music mid and room id go to
        // chatroom.music.pause and the reply is ignored.
        if (this.getRoom().getMusic() == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("chatroom.music.pause").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G)
                .putParam("mid", getRoom().getMusic().getMid() + "").putParam("room_id", getRoomId());
        RequestManager.getInstance().send(
                params, new JsonResponseHandler() {
                    @Override
                    public void onFail(JSONObject response, int code, String message) throws Exception {

                    }

                    @Override
                    public void onSuccess(JSONObject response, Object object) throws Exception {
                    }

                }.useLoading(false).useDependContext(true, this));
    }

    private void sendRoomNotice(String msg) {
        // Wraps the text in a #FF496F font tag and saves it as a chatType 4 system message in this
        // room.
        if (!TextUtils.isEmpty(msg))
            ChatDbManager.getInstance().saveGroupSystemMessageDefault(getRoomId(),
                    "<font color=\"#FF496F\">" + msg + "</font>", System.currentTimeMillis(), 4);
    }

    @Override
    public boolean httpContextIsFinish() {
        // Reports finished once the binder or its service is gone.
        return roomHost == null || isRoomGone();
    }

    @Override
    public void httpAddRequestObject(Object value) {
        // Requests stay in httpRequests until httpClearRequests flushes them.
        if (httpRequests != null)
            httpRequests.add(value);
    }

    @Override
    public void httpClearRequests() {
        if (httpRequests != null)
            httpRequests.flush();
    }

    @Override
    public void httpShowLoading() {

    }

    @Override
    public void httpHideLoading() {

    }

    @Override
    public Context getHttpContext() {
        // Gives the service's base context, or null when the service is gone.
        return isRoomGone() ? null : roomHost.getService().getBaseContext();
    }
}
