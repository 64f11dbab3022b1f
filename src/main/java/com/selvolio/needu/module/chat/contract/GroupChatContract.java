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
import com.selvolio.needu.lib.im.message3.ImMessageSender;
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
    /**
     * Besides the click handlers, this presenter receives lifecycle calls, saved-state Bundles,
     * intents and the Handler itself.
     */
    public interface Presenter extends LoadListener {

        void onEnterGroup();

        void onClickMic();

        void onExitGroup();

        void onClickSetting();

        void onClickShare();

        void onClickMore();

        void onClickGift();

        void onClickRank();

        void onClickNotice();

        void onClickMember();

        void onClickReport();

        void onResume();

        void onPause();

        void onStart();

        void onStop();

        void onUserClick(String actions);

        void onMessageAction(String actions, String from, int type);

        void onEggPlay(String block, EggShowerView eggShowerView, AniEggDyn aniEggDyn);

        void onRefreshChanged(boolean isRefresh);

        /**
         * Loading is started with a Bundle, and results come back through onHistoryLoaded with a
         * long total.
         */
        void onLoadMessages(Bundle arguments);

        void onHistoryLoaded(List<GroupMsgHistory> result, long total);

        void onMessageSend(String content);

        void onSilentChanged(boolean isMute);

        /**
         * outState is the Bundle being filled. savedInstanceState is the one handed back on
         * recreation, and it is used by both onRestoreState and onResumeState.
         */
        void onSaveState(Bundle outState);

        void onRestoreState(Bundle savedInstanceState);

        void showDialogBottom(Bundle arguments);

        void onOpenProfile(Bundle arguments);

        void onGiftSend(Bundle arguments);

        void onReceiveGift(Bundle arguments);

        void onEggAnimationReady(Bundle arguments, EggShowerView eggShowerView, AniEggDyn aniEggDyn);

        void onGroupAction(String eType, String handleuserName, int result);

        void onResumeState(Bundle savedInstanceState);

        void onRefresh();

        void onIntentReceived(Intent intent);

        void onNewIntent(Intent intent);

        /**
         * Paired with onHandlerDetached, which also receives the Handler.
         */
        void onHandlerReady(Handler handler);

        void onHandlerDetached(Handler handler);
    }

    public interface View2 extends PresenterBinder<Presenter> {
        BaseFragment getHostFragment();

        List<GroupMsgHistory> getHistories();

        Context getContext();

        GroupMsgAdapter getAdapter();

        ChatMenuHelper getMenuHelper();

        List<GroupMemberInfo> getMembers();

        boolean isGroupOwner();

        void refreshMembers();

        int getMemberCount();

        String getGroupTitle();

        String getGroupId();

        IMTO getSendTarget();

        /**
         * Returns ImMessageSender, while the room contracts use MessageSender.
         */
        ImMessageSender getMessageSender();

        /**
         * Exposes the Tencent IM SDK's TIMConversation type directly, so every implementor depends
         * on that SDK.
         */
        TIMConversation getConversation();

        int getUnreadCount();

        void showKeyboard();

        void hideKeyboard();

        boolean isInGroup();

        void showUsers(List<User> users);

        /**
         * Takes the online count with an event type string, next to the plain setOnlineCount
         * below.
         */
        void setMemberCount(String eType, int onlineCount);

        void showMembers(List<GroupMemberInfo> result);

        ViewGroup getContentContainer();

        UserInfoCache getUserInfoCache();

        /**
         * Hands out the concrete PullableListView, so the presenter can drive the list widget
         * itself.
         */
        PullableListView getListView();

        void setUnread(int unreadCount);

        void setOnlineCount(int onlineCount);

        void clearMessages();

        void scrollToBottom();

        void refreshHistory();

        void setUserMute(long uid, boolean isMute);

        void addMember(GroupMemberInfo member);

        void setGroupName(String name);

        void setSilent(boolean isMute);

        void showUnreadBadge();
    }
}
