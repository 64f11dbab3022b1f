package com.selvolio.needu.lib.im.listener;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.lib.im.ImConfig;

import java.util.List;

/**
 * Reloads the conversation list from the local database once the IM has its conversations (after
 * login, or when the IM reports a refresh), and tells the message pages.
 */
public class ConversationRefreshListener implements TIMRefreshListener {

    /** The IM conversation of a circle (group chat of type 3). */
    public static TIMConversation getGroupConversation(GroupDetailInfo group) {
        return TIMManager.getInstance().getConversation(TIMConversationType.Group,
                ImConfig.GROUP_TYPE_CIRCLE + group.getCircle_id());
    }

    public void reloadConversations() {
        MsgList.updateCommonMsgLists();
        BroadcastHelper.sendHaremListRefresh();
    }

    @Override
    public void onRefresh() {
        reloadConversations();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        reloadConversations();
    }
}
