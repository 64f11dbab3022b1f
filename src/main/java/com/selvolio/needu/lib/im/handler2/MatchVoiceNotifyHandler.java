/*
 * Forwards a successful one-way voice match. The parsed message is broadcast as data with chat
 * type 4 under VOICE_MATCH_SUCC.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 单向匹配成功
 */
public class MatchVoiceNotifyHandler extends BaseNotifyHandler {

    public MatchVoiceNotifyHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }


    @Override
    public void dispatch() throws Exception {
        final Message.IMMatchVoiceNotify value = Message.IMMatchVoiceNotify.parseFrom(wrapper.imMessage.getBody());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", value);
        // No group_id is put here, because this message's room id is not read.
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "VOICE_MATCH_SUCC");
    }
}
