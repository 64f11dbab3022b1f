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
import com.selvolio.needu.module.chat.helper.RoomInfoHelper.RoomInfo2;
import com.selvolio.needu.module.chat.helper.RoomJoinHelper.JoinMessage;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomSilent;

import java.util.List;

/**
 * Presenter for the main room screen; its state methods take the Bundle objects of Android's
 * saved-state callbacks.
 */
public class RoomMainContract {
    public interface Presenter extends LoadListener {
        void onEnterRoom();

        boolean isMicOn();

        void onClickMic();

        void onClickSetting();

        void onClickShare();

        void onClickMore();

        void onTabSelected(int index);

        void onSeatClick(int index);

        void onHideKeyboard();

        void onMessageSend(String content);

        void showDialogBottom(Bundle bundle);

        void onLoadMessages(Bundle bundle);

        void onOpenProfile(Bundle bundle);

        void onUserEnter(int msgId);

        void onExitRoom();

        void onSilentChanged(RoomSilent silent);

        /**
         * RoomInfo2 is a nested type of RoomInfoHelper and is distinct from the RoomInfo model
         * that the view returns.
         */
        void onRoomInfoChanged(RoomInfo2 roomInfo2);

        void onDfaceSelected(DfaceMeta dfaceMeta);

        void onGiftSend(Bundle arguments);

        void onReceiveGift(Bundle arguments);

        void onMicStateChanged(int index);

        /**
         * Receives both the egg shower view and its animation object along with the Bundle.
         */
        void onEggAnimationReady(Bundle arguments, EggShowerView egg, AniEggDyn aniEggDyn);

        void onRefresh();

        /**
         * Named after Android's saved-state callbacks: outState is the Bundle being filled, and
         * savedInstanceState is the one handed back when the screen is recreated.
         */
        void onResumeState(Bundle savedInstanceState);

        void onSaveState(Bundle outState);

        void onRestoreState(Bundle savedInstanceState);

        void onBackPressed();

        void onResume();

        void onPause();

        void onStart();

        void onStop();
    }

    public interface View2 extends BaseView<Presenter> {
        //房间信息
        RoomInfo getRoomInfo();

        void setSeatCount(int count);

        void updateSeat(int index, int state);

        void setSeatOpen(int index, boolean isClose);

        void setUserMute(long uid, boolean isMute);

        void showJoinBanner(JoinMessage message);

        void addOnlineMember(OnlineRoomMember member);

        void setMicIcon(int icon);

        void showRoomInfo(RoomInfo info);

        void setUnreadCount(int unreadCount);

        /**
         * The adapter and history list are exposed directly, so the presenter works on the same
         * list that the view displays.
         */
        GroupMsgAdapter getAdapter();

        List<GroupMsgHistory> getHistories();

        void scrollToPosition(int i);

        MessageSender getMessageSender();

        void setTitleColor(int color);

        /**
         * Messages go out through the sender and target taken from the view, not from presenter
         * fields.
         */
        IMTO getSendTarget();

        String getRoomId();

        boolean isInRoom();

        void showKeyboard();

        void hideKeyboard();

        void setRoomInfo(RoomInfo info);

        ViewGroup getContentContainer();

        void refreshSeats();

        boolean isSeatLocked();

        void clearMessages();

        void scrollToBottom();
    }
}
