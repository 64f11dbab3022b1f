/*
 * Forwards the end of a one-way voice match call. The parsed message goes into a bundle as data,
 * with chat type 4 and its room id as the string group_id, and is broadcast under
 * VOICE_MATCH_OVER.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 单向匹配通话结束
 */
public class MatchVoiceCallOverHandler extends BaseNotifyHandler {

    public MatchVoiceCallOverHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }


    @Override
    public void dispatch() throws Exception {

        // A body that fails to parse throws out of dispatch before any broadcast.
        final Message.IMMatchVoiceCallOver value = Message.IMMatchVoiceCallOver.parseFrom(wrapper.imMessage.getBody());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", value);
        bundle.putInt("chatType", 4);
        bundle.putString("group_id", value.getRoomId() + "");
        BroadcastHelper.sendBroadcast2(bundle, "VOICE_MATCH_OVER");
    }
}
