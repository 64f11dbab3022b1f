/*
 * Receives chat-room broadcast intents and applies them to the voice room held by a RoomMicService
 * binder. onReceive drops the intent when the binder or its service is absent, then routes it to a
 * handler by its action string. Most handlers first check that the payload belongs to the current
 * room: chat type 4 and a group id equal to the service's room id. Handlers change the service's
 * RoomInfo and seats, the activity's message list and adapter, or open dialogs on the activity.
 * Steps that touch the activity first check that it exists and is not finishing.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvevan.libs.util.StringUtils;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.module.chat.helper.ChatCooldownGuard;
import com.selvolio.needu.module.chat.helper.GiftEffectHelper;
import com.selvolio.needu.module.chat.helper.RoomKickHelper;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomSeatChangeEvent;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.helper.LoverAcceptRequest;
import com.selvolio.needu.module.lover.model.LoversRequestInfo;
import com.selvolio.needu.module.lover.model.event.RoomKickEvent;

import java.util.List;

public class RoomBroadcastHandler {
    /**
     * Binder through which each handler reaches both the room service and the room activity; it
     * may be null, and both guard methods below treat that as a missing room and a gone activity.
     */
    RoomMicService.RoomMicBinder micService;
    /**
     * Session id that, like a null session id, makes a kick for the current uid apply whatever the
     * room's own session_id is.
     */
    public static final String SESSION_ZEGO = "zego";
    /**
     * Created on the first tap on Agree in a lover request dialog and reused for later ones, so it
     * stays bound to the activity that was current at that time.
     */
    LoverAcceptRequest loverHelper;

    public RoomBroadcastHandler(RoomMicService.RoomMicBinder roomMicBinder) {
        this.micService = roomMicBinder;
    }

    /**
     * True when there is no binder or no service; onReceive then ignores the intent entirely.
     */
    private boolean isRoomMissing() {
        return micService == null || micService.getService() == null;
    }

    /**
     * True when the activity is missing or finishing; handlers check it before UI work so nothing
     * is drawn on a closing screen.
     */
    private boolean isActivityGone() {
        return micService == null || micService.getActivity() == null
                || micService.getActivity().isFinishing();
    }


    /**
     * An intent without extras is dropped before its action is read, and actions not listed below
     * fall through with no effect.
     */
    public void onReceive(Context context, Intent intent) {
        if (isRoomMissing()) {
            return;
        }
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        if (TextUtils.equals(action, "Group_Message_Action_Receive")
            || TextUtils.equals(action, "Group_Message_Action_Send")) {
            handleGroupMessage(extras);
        } else if (TextUtils.equals(action, "GROUP_MSG_STATE")) {
            handleMessageState(extras);
        } else if (TextUtils.equals(action, "GROUP_USER_KICK")) {
            handleUserKick(extras);
        } else if (TextUtils.equals(action, "GROUP_USER_JOINED")) {
            handleUserJoined(extras);
        } else if (TextUtils.equals(action, "Lovers_Direct_Noti")) {
            handleLoverRequest(extras);
        } else if (TextUtils.equals(action, "ACTION_HAREM_LIST_ADD")) {
            handleHaremAdd(extras);
        } else if (TextUtils.equals(action, "ROOM_UPDATE_CONF")) {
            handleRoomUpdate(extras);
        } else if (TextUtils.equals(action, "VOICE_ROOM_MIC_CHANGE")) {
            handleMicChange(extras);
        }
    }

    /**
     * Dereferences the service with no null check of its own, so callers rely on isRoomMissing
     * having been ruled out first, as onReceive does.
     */
    private String getRoomId() {
        return micService.getService().getRoomId();
    }

    private void handleGroupMessage(Bundle extras) {
        GroupMsgHistory item = extras.getParcelable("serializableGroupMsgHistory");
        // The message is dropped unless it is chat type 4 and addressed to this room's group id;
        // this filter runs before the activity check, so messages for other rooms never reach the
        // UI.
        if (item == null
            || item.getChatType() != 4
            || !TextUtils.equals(item.getGroupId(), getRoomId())) {
            return;
        }
        if (isActivityGone()) {
            return;
        }
        RoomInfo room = micService.getService().getRoom();
        // The sender's jid is parsed as an int seat key with parseIntSafe; when the sender holds
        // no seat, seat is null and only the message list is updated.
        VoiceRoomSeat seat = room.getSeat(StringUtils.getInstance().parseIntSafe(item.getFriendJid()));
        if (seat != null) {
            boolean needUpdate = false;
            // Name and avatar are copied only when the message carries a non-empty value that
            // differs from the seat's, so an empty field never erases what the seat shows.
            if (!TextUtils.isEmpty(item.getFriendUsername())
                && !TextUtils.equals(item.getFriendUsername(), seat.getName())) {
                seat.setName(item.getFriendUsername());
                needUpdate = true;
            }
            if (!TextUtils.isEmpty(item.getFriendHeadimgurl())
                && !TextUtils.equals(item.getFriendHeadimgurl(), seat.getAvatarUrl())) {
                seat.setAvatarUrl(item.getFriendHeadimgurl());
                needUpdate = true;
            }
            // Both field updates share a single refreshSeats call, made only when at least one of
            // them changed.
            if (needUpdate) {
                CcpLogHelper.error("wx", "更新麦位上用户信息：" + item.getFriendUsername() + ","
                    + item.getFriendJid());
                micService.getActivity().refreshSeats();
            }
        }
        List<GroupMsgHistory> messages = micService.getActivity().getMessageList();
        // The list belongs to the activity; the message is appended at the end, and the adapter is
        // notified only when both the list and the adapter exist.
        if (messages != null) {
            messages.add(item);
        }
        if (messages != null && micService.getActivity().getMessageAdapter() != null) {
            micService.getActivity().getMessageAdapter().notifyDataSetChanged();
            // The list scrolls only when the user was already at the bottom, so reading older
            // messages is not interrupted.
            if (micService.getActivity().isAtBottom()) {
                micService.getActivity().scrollMessageList(100, false);
            }
        }
        // Each accepted message, with or without a seat, is also passed to GiftEffectHelper
        // together with the room root view, the keyboard helper and the egg animation view.
        GiftEffectHelper.showGiftMessageEffect(micService.getActivity(), micService.getActivity()
                .getRoomRootView(),
            item, micService.getActivity().getKeyboardHelper(), micService.getActivity()
                .getAniEggDyn());
    }

    /**
     * Updates the state of a message already in the list, matched by id; unlike
     * handleGroupMessage, it checks the activity before reading the payload.
     */
    private void handleMessageState(Bundle extras) {
        if (isActivityGone()) {
            return;
        }
        GroupMsgHistory item = extras.getParcelable("serializableGroupMsgHistory");

        List<GroupMsgHistory> messages = micService.getActivity().getMessageList();
        if (item == null || messages == null) {
            return;
        }
        if (!TextUtils.equals(item.getGroupId(), getRoomId())) {
            return;
        }
        if (item.getChatType() != 4) {
            return;
        }
        int index = -1;
        // Only the first entry with an equal id is matched; with no match, the list and the
        // adapter are left untouched.
        for (int i = 0, size = messages.size(); i < size; i++) {
            GroupMsgHistory m = messages.get(i);
            if (item.getId() == m.getId()) {
                index = i;
                if (item.getState() != m.getState()) {
                    m.setState(item.getState());
                }
                break;
            }
        }
        if (index != -1) {
            // The matched entry is then replaced by the received object itself, so all its fields
            // take the broadcast's values, not only the state.
            messages.set(index, item);
            if (micService.getActivity().getMessageAdapter() != null) {
                micService.getActivity().getMessageAdapter().notifyDataSetChanged();
            }
        }
    }

    //麦序有变化 更新麦序信息
    public void handleMicChange(Bundle extras) {
        if (!isValidChatBundle(extras)) {
            return;
        }
        //麦序有变化
        RoomSeatChangeEvent seatChange = (RoomSeatChangeEvent) extras.getSerializable("data");
        //我自己引起的数据变化，不用再处理。
        if (seatChange!=null&&!UserSession.isUid(seatChange.getUid())
            &&!ChatCooldownGuard.isRateLimited("CHATROOM_MICRO_UPORDOWN",
                seatChange.getUid() + "", seatChange.getSeq())) {
            RoomPresenter.updateSeat(micService.getService().getRoom(), seatChange,
                micService.getActivity());
        }
    }

    /**
     * Accepts a bundle only when its chatType int is 4 and its group_id string equals the current
     * room id; a missing chatType reads as 0 and fails, and a missing group_id is compared as an
     * empty string.
     */
    private boolean isValidChatBundle(Bundle extras) {
        if (extras == null) {
            return false;
        }
        int chatType = extras.getInt("chatType");
        if (chatType != 4) {
            return false;
        }
        String groupId = extras.getString("group_id", "");
        if (!TextUtils.equals(getRoomId(), groupId)) {
            return false;
        }
        return true;
    }

    private void handleUserJoined(Bundle extras) {
    }

    private void handleUserKick(Bundle extras) {
        if (!isValidChatBundle(extras)) {
            return;
        }
        GroupKickUser kickUser = (GroupKickUser) extras.getSerializable("group_kick_user");
        if (kickUser == null) {
            return;
        }
        RoomInfo roomInfo = micService.getService().getRoom();
        // Decides whether this client must leave. A kick for the current uid applies when its
        // session id is null, equals SESSION_ZEGO, or equals the room's session_id; a uid of -1
        // applies to every listener; any other uid is ignored. Example: matching uid, session
        // "abc", room session "xyz" gives no exit.
        boolean kickMe = false;
        if (kickUser.getUid() == UserSession.userUid) {
            if (kickUser.getSessionId() == null
                || TextUtils.equals(kickUser.getSessionId(), SESSION_ZEGO)) {
                kickMe = true;
            } else if (TextUtils.equals(kickUser.getSessionId(), roomInfo.session_id)) {
                kickMe = true;
            }
        } else {
            if (kickUser.getUid() == -1) {
                kickMe = true;
            }
        }
        if (kickMe) {
            // With no usable activity the service is restarted with false instead of a screen
            // being closed; in both branches the kick is then passed to RoomKickHelper with the
            // room id, the tips text and the kick type.
            if (isActivityGone()) {
                RoomMicService.start(micService.getService(), false);
            } else {
                micService.getActivity().exitRoom();
            }
            RoomKickHelper roomKickHelper = new RoomKickHelper();
            roomKickHelper.handleKickEvent(new RoomKickEvent().setRoomId(getRoomId())
                .setContent(kickUser.getTips()).setType(kickUser.getType()));
        }
    }

    private void handleLoverRequest(Bundle extras) {
        if (isActivityGone()) {
            return;
        }
        // The payload is passed to the dialog as received; showLoverRequestDialog reads its
        // nickname for the message text.
        LoversRequestInfo info = (LoversRequestInfo) extras.getSerializable("SERIALIZABLE_LOVERREQUESTINFO");
        showLoverRequestDialog(info);
    }

    /**
     * 成为CP后的广播消息
     */
    private void handleHaremAdd(Bundle data) {
        if (isActivityGone()) {
            return;
        }
        String friendNickname = data.getString("friendNickname");
        String friendUid = data.getString("friendUid"); //个人uid
        int from = data.getInt("from");
        // Only broadcasts whose from equals 0 go on; a missing from reads as 0 and is handled.
        if (from != 0) {
            return;
        }
        if (micService.getService() == null || micService.getService().getRoom() == null) {
            return;
        }
        // The tip appears only when the partner's uid, parsed from a string, holds a seat in this
        // room; the nickname fills the become_cp string.
        VoiceRoomSeat seat = micService.getService().getRoom().getSeat(StringUtils.getInstance().parseIntSafe(friendUid));
        if (seat != null) {
            showTipDialog(micService.getActivity().getString(R.string.become_cp, friendNickname));
        }
    }

    /**
     * Dialog with a single confirm button, which only dismisses it.
     */
    private void showTipDialog(String msg) {
        Context context = micService.getActivity();
        WeAlertDialog tipDialog = new WeAlertDialog(context, false);
        tipDialog.hideTitleViews();
        tipDialog.setContent(msg);
        tipDialog.setRightButton(context.getString(R.string.confirm_do2),
            new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            });
        tipDialog.show();
    }

    /**
     * Ignore only dismisses; Agree dismisses and then passes the same info object to the shared
     * LoverAcceptRequest.
     */
    private void showLoverRequestDialog(final LoversRequestInfo info) {
        Context context = micService.getActivity();
        final WeAlertDialog dialog = new WeAlertDialog(context, false);
        dialog.hideTitleViews();
        dialog.setContent(context.getString(R.string.someone_lover_request, info.getNickname()));
        dialog.setLeftButton(context.getString(R.string.ignore), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(context.getString(R.string.agree), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (loverHelper == null) {
                    loverHelper = new LoverAcceptRequest(micService.getActivity());
                }
                loverHelper.accept(info);
            }
        });
        dialog.show();
    }

    /**
     * Merges a server room update into the existing RoomInfo instead of replacing it, so seats,
     * session_id and the other fields stay as they were.
     */
    private void handleRoomUpdate(Bundle data) {
        if (!isValidChatBundle(data)) {
            return;
        }
        RoomInfo updatedRoom = (RoomInfo) data.getSerializable("ROOM_INFO");
        if (updatedRoom == null) {
            return;
        }
        RoomInfo roomInfo = micService.getService().getRoom();
        // Only name, password and notice are copied, even when the new value is null; the model is
        // updated either way, but the header is refreshed only while the activity is alive.
        roomInfo.room_name = updatedRoom.room_name;
        roomInfo.pwd = updatedRoom.pwd;
        roomInfo.room_notice = updatedRoom.room_notice;
        if (!isActivityGone()) {
            micService.getActivity().updateHeader();
        }
    }
}
