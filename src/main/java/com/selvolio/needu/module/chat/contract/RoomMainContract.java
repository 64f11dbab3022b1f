/*
 * Declares the presenter and view pair for a room screen driven partly by incoming events.
 * Handlers such as onMemberJoin, onMemberKick, onRoomSilent and onHoldUpMicro take a Bundle
 * payload, while onGroupMessage also takes an EggShowerView and an AniEggDyn. The view, typed to
 * BaseView<Object>, exposes the RoomInfo, room id, message list, adapter, MessageSender and IMTO.
 * It receives updates through callbacks such as updateRoomInfo, showHoldUpMicDialog and
 * setSilentState.
 */
package com.selvolio.needu.module.chat.contract;

import android.os.Bundle;
import android.view.ViewGroup;

import com.selvolio.needu.common.util.AniEggDyn;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.adapter.GroupMsgAdapter;
import com.selvolio.needu.module.chat.helper.DatingRoom.RoomInfo2;
import com.selvolio.needu.module.chat.helper.RoomJoinBanner.JoinMessage;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomSilent;

import java.util.List;
import com.selvolio.needu.module.chat.helper.RoomJoinBanner;
import com.selvolio.needu.module.chat.helper.DatingRoom;

public class RoomMainContract {
    public interface Presenter extends LoadListener {
        void reset();

        boolean isCurrentRoom();

        void release();

        void loadMemberList();

        /**
         * Takes a DatingRoom.RoomInfo2, while the view's updateRoomInfo and updateTextState take a
         * RoomInfo.
         */
        void updateRoom(DatingRoom.RoomInfo2 roomInfo);

        void auditRoomName(String roomName);

        void setProfileShow(int isShow);

        /**
         * setTextSwitch and setTalkSwitch both take an int enable; they are separate methods, not
         * overloads.
         */
        void setTextSwitch(int enable);

        void sendDface(DfaceMeta meta);

        void nextQuestion();

        void nextHardQuestion();

        void loadPunishmentList();

        void openOnlineMembers();

        void showSendGiftDialog();

        void openMemberList();

        void openInvite();

        void onMemberJoin(Bundle bundle);

        void onMemberKick(Bundle bundle);

        void onGroupMessage(Bundle bundle, EggShowerView showerView, AniEggDyn aniEggDyn);

        void onLoverRequest(Bundle bundle);

        void onCpBecome(Bundle bundle);

        void onMasterChange(Bundle bundle);

        void onRoomInfoChange(Bundle bundle);

        void onRoomSilent(Bundle bundle);

        /**
         * Takes a RoomSilent object, whereas onRoomSilent receives a Bundle and the view's
         * setSilentState an int.
         */
        void applySilent(RoomSilent silent);

        void followRoom(int state);

        void reportRoom();

        void openBlackList();

        void openAdminManage();

        void openApplyRecommend();

        void setTalkSwitch(int enable);

        /**
         * Receives a Bundle; the view's showHoldUpMicDialog takes the seat index and holding uid
         * as ints.
         */
        void onHoldUpMicro(Bundle bundle);

        void exitRoom();
    }

    public interface View2 extends BaseView<Object> {
        //房间信息
        RoomInfo getRoomInfo();

        String getRoomId();

        void setIsShow(int isShow);

        void closeRoom();

        void onMemberJoined(RoomJoinBanner.JoinMessage joinMessage);

        List<GroupMsgHistory> getMessageList();

        MessageSender getImChat();

        IMTO getImTarget();

        boolean isSelfMuted();

        GroupMsgAdapter getMessageAdapter();

        void updateRoomInfo(RoomInfo info);

        void exitActivity();

        void refreshSelfMember();

        void updateSelfSpeakState(OnlineRoomMember member);

        void showFollowSuccess();

        void showAllMuteResult(int multe);

        void showHoldUpMicDialog(int seatIndex, int holdUpUid);

        void updateTextState(RoomInfo info);

        /**
         * Takes an int position for a single row; refreshMessageItem does the same for the message
         * list.
         */
        void refreshOnlineMembers(int position);

        void refreshRoomName();

        void setSilentState(int silentState);

        boolean isNearBottom();

        ViewGroup getContentLayout();

        void refreshMessageItem(int position);

        void scrollToBottom(long l, boolean b);
    }
}
