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
import com.selvolio.needu.module.chat.helper.RoomInfoHelper.RoomInfo2;
import com.selvolio.needu.module.chat.helper.RoomJoinHelper.JoinMessage;
import com.selvolio.needu.module.chat.helper.room.BaseRoomSeatHelper;
import com.selvolio.needu.module.chat.model.ChatRoomBanner;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.RoomForceMicro;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomSettingStateInfo;
import com.selvolio.needu.module.chat.model.RoomSilent;
import com.selvolio.needu.module.chat.service.RoomBaseService.RoomBinder;

import java.util.List;

/**
 * Presenter and view for the room detail screen. The view side also gives access to the seat
 * helper and the service binder.
 */
public class RoomDetailContract {
    public interface Presenter extends LoadListener {

        /**
         * Ownership is answered by the presenter here, while the other contracts ask the view.
         */
        boolean isRoomOwner();

        void onEnterRoom();

        void onClickMic();

        void onMicChanged(int index);

        void onClickSetting();

        void onClickShare();

        void onClickMore();

        void onClickGift();

        void onClickFollow();

        void onClickReport();

        void onClickRank();

        void onTabChanged(int index);

        void onSeatClick(int index);

        void onSeatStateChanged(int index);

        void onUserClick(String eType);

        void onMessageSend(String content);

        void onVolumeChanged(int change);

        void onMemberAction(String eType, int action);

        /**
         * seatId and state travel together with the event type string.
         */
        void onRoomAction(String eType, int seatId, int state);

        void onGiftChanged(int giftType);

        void onExitRoom();

        void onBackPressed();

        void onSilentChanged(RoomSilent silent);

        void onRoomInfoChanged(RoomInfo2 roomInfo2);

        void onDfaceSelected(DfaceMeta dfaceMeta);

        void onRestoreState(Bundle savedInstanceState);

        void onRefresh();

        void onResume();

        void onPause();

        void onStart();

        void onStop();

    }

    /**
     * RoomBaseView is not imported, so it resolves from this same package.
     */
    public interface View2 extends RoomBaseView<Presenter> {

        /**
         * The seat user is given as a String uid, while setUserMute takes a long uid.
         */
        void setSeatUser(int seatId, String uid);

        void setUserMute(long uid, boolean isMute);

        void showJoinBanner(JoinMessage message);

        void addOnlineMember(OnlineRoomMember member);

        void showUsers(List<User> users);

        void showForceMicro(RoomForceMicro message);

        void setOnlineCount(int count);

        void setRoomInfo(RoomInfo info);

        void setFollowed(boolean isFollow);

        void setSeatState(int index, int seat, boolean toClose);

        void setNoticeText(String roomNotice, String content);

        void setSeatLocked(int index, boolean isClose);

        void setSettingState(RoomSettingStateInfo message);

        RoomInfo getRoomInfo();

        void updateRoomInfo(RoomInfo info);

        void showBanners(List<ChatRoomBanner> data);

        void setRoomLevel(int level);

        String getRoomName();

        void setTheme(int theme);

        void setGiftCount(int giftCount);

        void setMicCount(int userCount);

        int getSeatCount();

        void setMaxSeats(int maxSeats);

        /**
         * Exposes the seat helper, so the presenter can act on seats directly rather than only
         * through the setters above.
         */
        BaseRoomSeatHelper getSeatHelper();

        /**
         * Returns the room service binder, which ties the presenter to RoomBaseService.
         */
        RoomBinder getBinder();

        String getRoomId();

        /**
         * The adapter and history list are handed out directly, so both sides share a single
         * message list.
         */
        GroupMsgAdapter getAdapter();

        void setUnread(int unreadCount);

        List<GroupMsgHistory> getHistories();

        MessageSender getMessageSender();

        IMTO getSendTarget();

        boolean isInRoom();

        void clearMessages();

        void scrollToBottom();

        void refreshSeats();

        boolean isMuted();

        void hideKeyboard();

        ViewGroup getContentContainer();

        void showKeyboard();

        void showRoomMenu();

        void showGiftPanel();

        void showFollowButton();
    }
}
