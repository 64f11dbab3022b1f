/*
 * Relays a game ready change. The parsed room id becomes a string group id, and it travels with
 * the uid and the ready flag in a GroupUserState broadcast.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.GroupUserState;

public class GameReadyHandler extends BaseNotifyHandler {

    public GameReadyHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMGroupGameReady imGroupGameReady = Message.IMGroupGameReady.parseFrom(wrapper.imMessage.getBody());

        GroupUserState groupUserState = new GroupUserState();
        // Room ids are sent as strings, e.g. room 105 becomes "105".
        groupUserState.setGroupId(String.valueOf(imGroupGameReady.getRoomId()));
        groupUserState.setReady(imGroupGameReady.getReady());
        groupUserState.setUid(imGroupGameReady.getUid());

        sendUserState(groupUserState);

    }

    /**
     * Listeners find the state under the group_user_state key; nothing is stored locally.
     */
    private void sendUserState(GroupUserState groupUserState) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_user_state", groupUserState);
        BroadcastHelper.sendBroadcast2(bundle, "MUC_USER_STATE_CHANGE");
    }
}
