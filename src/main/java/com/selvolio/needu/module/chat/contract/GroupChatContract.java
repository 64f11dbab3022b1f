/*
 * Declares the presenter and view pair for a group conversation screen. The presenter takes
 * incoming events as Bundle payloads (new messages, reads, kicks, joins, leaves, resets,
 * dismissal, room info updates) and user actions from the chat menu such as voice room, drawing,
 * gifts, dice and truth questions. The view, bound through PresenterBinder<Object>, exposes the
 * message adapter, list view, member list, TIMConversation and MessageSender, and takes member,
 * mic and scroll updates. Refresh-related state is set through setLoadFromUnread and
 * setPendingRefresh, separately from requestRefresh itself.
 */
package com.selvolio.needu.module.chat.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.gallarel.cos.pullableview.PullableListView;
import com.tencent.imsdk.TIMConversation;
import com.selvolio.needu.common.util.AniEggDyn;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.adapter.GroupMsgAdapter;
import com.selvolio.needu.module.chat.helper.ChatMenuHelper;
import com.selvolio.needu.module.chat.helper.UserInfoCache;
import com.selvolio.needu.module.chat.model.GroupMemberInfo;

import java.util.List;

/**
 * 群聊Contract
 */
public class GroupChatContract {
    public interface Presenter extends LoadListener {
        void onStop();

        void onAttach();

        void onClear();

        void onDetach();

        /**
         * Takes the previous last item id as a long; View2.getLastMessageId reports an int, which
         * widens to long without loss when passed here.
         */
        void onLoadFinished(List<GroupMsgHistory> messages, long oldLastItemId);

        /**
         * Takes an EggShowerView and an AniEggDyn alongside the event Bundle; playMessageById
         * takes the same pair with a message id instead.
         */
        void onNewMessage(Bundle data, EggShowerView eggShower, AniEggDyn dyn);

        void onMessageRead(Bundle data);

        void sendPkGameScore(Bundle data);

        void onGroupDismissed(Bundle data);

        void onUserKicked(Bundle data);

        void onGroupReset(Bundle data);

        void onUserJoined(Bundle data);

        void onUserLeft(Bundle data);

        void onRoomInfoUpdated(Bundle data);

        void onVoiceButtonClick();

        void requestNormalTruth();

        void requestSpicyTruth();

        void onVoiceRoomClick();

        /**
         * joinVoiceRoom and startVoiceService share the same roomKey, userIds and micType
         * parameters, and userIds is a single String rather than a list.
         */
        void joinVoiceRoom(String roomKey, String userIds, int micType);

        void onDrawClick();

        void onSendGiftClick();

        void sendRandomDice();

        void openGroupNews();

        void onRandomMatchClick();

        void onPunishmentClick();

        /**
         * Takes the group id separately from View2.getGroupId, which the view also exposes;
         * clearGroupItem likewise takes a group id explicitly.
         */
        void setOpenGroupId(String groupId);

        /**
         * sendDrawImage and sendPkGameFromIntent read their input from an Intent, while
         * sendPkGameScore reads a Bundle.
         */
        void sendDrawImage(Intent data);

        void sendPkGameFromIntent(Intent data);

        void clearGroupItem(String groupId);

        void playMessageById(String msgId, EggShowerView eggShower, AniEggDyn dyn);

        /**
         * Takes an android.os.Handler, which posts work to the Looper it was created with;
         * loadAtMessages takes one the same way.
         */
        void loadMessages(Handler handler);

        void loadVoiceInfo();

        void loadCircleUsers();

        void resetLastMessage();

        /**
         * Both flags are plain booleans; requestRefresh takes no arguments, so any input it uses
         * comes from state the presenter already holds or can read from the view.
         */
        void setLoadFromUnread(boolean loadFromUnread);

        void setPendingRefresh(boolean pendingRefresh);

        void requestRefresh();

        void startVoiceService(String roomKey, String userIds, int micType);

        void loadAtMessages(Handler handler);
    }

    /**
     * Exposes getters such as getAdapter, getListView, getConversation and getMembers alongside
     * mutators such as addMember, removeMember, setMembers and refreshItem.
     */
    public interface View2 extends PresenterBinder<Object> {
        Context getContext();

        GroupMsgAdapter getAdapter();

        List<GroupMemberInfo> getMembers();

        String getGroupId();

        TIMConversation getConversation();

        PullableListView getListView();

        void addMember(GroupMemberInfo member);


        /**
         * Removal takes an int index rather than the GroupMemberInfo that addMember takes.
         */
        void removeMember(int index);

        void updateMemberCount();

        /**
         * updateMicState takes a room id and user count; getMicRoomId and getMicUserCount return
         * values of the same two types.
         */
        void updateMicState(String roomId, int userCount);

        int getMicUserCount();

        String getMicRoomId();

        void startVoiceCall(List<User> users);

        ViewGroup getContentViewGroup();

        UserInfoCache getMenuCallbackHelper();

        void setAtVisible(boolean visible);

        void showLoading();

        void hideLoading();

        void clearUnread();

        boolean isPageClosed();

        BaseFragment asFragment();

        void setMembers(List<GroupMemberInfo> users);

        List<GroupMsgHistory> getMessages();

        com.selvolio.needu.module.chat.helper.ChatMenuHelper getChatMenuHelper();

        boolean isAtBottom();

        boolean isImmersive();

        void lockInput();

        void unlockInput();

        void refreshItem(int position);

        IMTO getImTarget();

        MessageSender getChatGroup();

        int getLastMessageId();

        void scrollToBottom(long l, boolean b);

        void loadData();

        GroupDetailInfo getGroupDetail();

        void showGroupAdminMenu();

        void showGroupMemberMenu();
    }
}
