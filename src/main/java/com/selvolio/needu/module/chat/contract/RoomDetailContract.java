/*
 * Declares the presenter and view pair for a room screen with seats, messages, gifts, games and
 * settings. The presenter exposes room-level commands such as seat loading, mic requests, follow,
 * report, fan calls and banner or top-gift-user loading. The view extends RoomBaseView<Object>; it
 * supplies room state (RoomInfo, owner uid and head, message list, IMTO, seat helper) and receives
 * results through callbacks such as onRoomInfoLoaded, onRoomSettingSaved and onRequestError. Seat
 * positions appear as a String micIndex in requestMicUp and onStreamReady but as an int index in
 * onMicStateChanged and setMicGiftState.
 */
package com.selvolio.needu.module.chat.contract;

import android.os.Bundle;
import android.view.ViewGroup;

import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.adapter.GroupMsgAdapter;
import com.selvolio.needu.module.chat.helper.DatingRoom.RoomInfo2;
import com.selvolio.needu.module.chat.helper.RoomJoinBanner.JoinMessage;
import com.selvolio.needu.module.chat.helper.room.BaseRoomSeatHelper;
import com.selvolio.needu.module.chat.model.ChatRoomBanner;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.RoomForceMicro;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomSettingStateInfo;
import com.selvolio.needu.module.chat.model.RoomSilent;
import com.selvolio.needu.module.chat.service.RoomBaseService.RoomBinder;

import java.util.List;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.helper.RoomJoinBanner;
import com.selvolio.needu.module.chat.model.QAItem;

public class RoomDetailContract {
    public interface Presenter extends LoadListener {
        void onSilentChanged(RoomSilent silent);

        void start();

        boolean isCurrentRoom();

        void destroy();

        void loadMicroSeats(int seatCount);

        void loadSpectators();

        void exitRoom();

        /**
         * Takes a DatingRoom.RoomInfo2, a different type from the RoomInfo the view returns from
         * getRoomInfo and receives in onRoomSettingSaved.
         */
        void updateRoomInfo(DatingRoom.RoomInfo2 roomInfo2);

        /**
         * auditRoomName and checkRoomNameState both take a room name String; the view's
         * onRoomNameReviewed receives a name and an extra String.
         */
        void auditRoomName(String roomName);

        void setProfileShow(int isShow);

        /**
         * op is an int selecting the operation; its values are not defined in this contract.
         */
        void kickBlack(int op);

        void sendDFace(DfaceMeta dfaceMeta);

        void requestNormalTruth();

        void requestSpicyTruth();

        void loadPunishmentList();

        void openOnlineMembers();

        void openVoiceMembers();

        void openInvite();

        void handleCpResult(Bundle bundle);

        void loadTopGiftUsers();

        void follow(int state);

        void reportRoom();

        void openBlackList();

        void openAdminList();

        void openRecommend();

        /**
         * setTalkEnabled and the view's onMicAllStateChanged both use an int enable rather than a
         * boolean.
         */
        void setTalkEnabled(int enable);

        void requestMicUp(String micIndex, int uid);

        /**
         * fanType is an int, and the view's onFansCalled takes an int count.
         */
        void callFans(int fanType);

        void toggleGame();

        void checkRoomNameState(String roomName);

        void loadBanners();

        void toggleRoomEffect();

        /**
         * Unlike the other presenter calls here it takes the room id explicitly, though the view
         * also exposes getRoomId.
         */
        void setMicGiftState(String roomId, int giftState, int index);
    }

    /**
     * Declares isContextFinish, showLoading, hideLoading and getMContext itself rather than
     * relying on a BaseView supertype.
     */
    public interface View2 extends RoomBaseView<Object> {
        RoomInfo getRoomInfo();

        void showBanners(List<ChatRoomBanner> data);

        BaseRoomSeatHelper getSeatHelper();

        String getRoomId();

        MessageSender getMessageSender();

        void onMicStateChanged(int state, int seatIndex, boolean allSeats);

        void hideGiftContinue();

        void refreshOnlineCount();

        void refreshMusicTurntable();

        void showRankTop3(List<User> ranks);

        void refreshRoomView();

        void onRoomShowChanged(int is_show);

        void closeAllRoomPages();

        void onMemberJoined(RoomJoinBanner.JoinMessage member);

        boolean isContextFinish();

        void showLoading();

        /**
         * A second loading indicator beside showLoading; no separate hide method is declared for
         * it, only hideLoading.
         */
        void showDarkModeSwitchLoading();

        void onRoomSettingState(RoomSettingStateInfo info);

        void hideLoading();

        int getRoomOwnerUid();

        String getRoomOwnerHead();

        /**
         * getMessageHistories, getMessageAdapter and getImTo expose message state, while sendText,
         * sendQa, resendMessage and recallMessage are the message actions.
         */
        List<GroupMsgHistory> getMessageHistories();

        IMTO getImTo();

        boolean isSelfSeatMuted();

        GroupMsgAdapter getMessageAdapter();

        void onRoomSettingSaved(RoomInfo roomInfo);

        void onRequestError(int errorCode, String msg);

        void finishRoom();

        void updateMyMember(OnlineRoomMember seat);

        void onFollowChanged(int follow);

        void onForceMicro(RoomForceMicro mirco);

        void onRoomNoticeChanged(boolean update);

        void updateTextPermission(int mode);

        boolean isNearBottom();

        void openAtUserList();

        void sendText(String text);

        void sendQa(QAItem answer);

        void showToastMessage(String msg);

        /**
         * resendMessage and recallMessage take a BaseHistory rather than the GroupMsgHistory that
         * getMessageHistories returns.
         */
        void resendMessage(BaseHistory history);

        void recallMessage(BaseHistory history);

        ViewGroup getContentLayout();

        boolean isVoiceRoom();

        void refreshMessageItem(int position);

        void processGiftQueue();

        void autoUpdateRoom();

        void closeEnterAlert();

        void onRoomNameReviewed(String room_name, String reviewExtra);

        void onRoomInfoLoaded(RoomInfo roomInfo);

        void onFriendUidChanged(int friendUid);

        void onRoomModeChanged(int roomMode);

        BaseActivity getMContext();

        void refreshRoomMembers();

        void refreshRoomExtra();

        void onExitRoom();

        void onFansCalled(int count);

        void onMicAllStateChanged(int enable);

        /**
         * Receives a String micIndex and stream id, the same String seat form that requestMicUp
         * takes.
         */
        void onStreamReady(String micIndex, String streamId);
    }
}
