/*
 * Relays a voice state change in a game room. The room id is turned into a string group id and
 * broadcast together with the uid and state in a GroupUserVoiceState, with no local storage.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.GroupUserVoiceState;

public class GameVoiceStateHandler extends BaseNotifyHandler {

    public GameVoiceStateHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMGroupGameVoiceState imGroupGameVoiceState = Message.IMGroupGameVoiceState.parseFrom(wrapper.imMessage.getBody());

        GroupUserVoiceState groupUserVoiceState = new GroupUserVoiceState();
        groupUserVoiceState.setGroupId(String.valueOf(imGroupGameVoiceState.getRoomId()));
        groupUserVoiceState.setUid(imGroupGameVoiceState.getUid());
        groupUserVoiceState.setVoiceState(imGroupGameVoiceState.getState());

        sendVoiceState(groupUserVoiceState);

    }

    /**
     * Uses the same string group id format as the ready-state broadcast, but under its own action
     * and bundle key.
     */
    private void sendVoiceState(GroupUserVoiceState groupUserVoiceState) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_user_voice_state", groupUserVoiceState);
        BroadcastHelper.sendBroadcast2(bundle, "MUC_USER_VOICE_STATE_CHANGE");
    }

}
