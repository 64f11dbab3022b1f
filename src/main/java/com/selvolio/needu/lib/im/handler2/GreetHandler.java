/*
 * Handles a greeting. The greet text is saved through ConfigUtil.setSayHello under the friend's
 * uid as a string, and the same uid and text are then broadcast for retransmission.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class GreetHandler extends BaseNotifyHandler {

    public GreetHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMGreet imGreet = Message.IMGreet.parseFrom(wrapper.imMessage.getBody());
        String content =imGreet.getGreetMsg();
        String friendId = String.valueOf(imGreet.getFriendUid());

        // Saving comes before the broadcast, so the stored greeting is already set when receivers
        // are told.
        ConfigUtil.setSayHello(friendId,content);

        sendGreetRetransmit(friendId, content);

    }

    private void sendGreetRetransmit(String friendId, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("friendUid", friendId);
        bundle.putString("content", content);
        BroadcastHelper.sendBroadcast2(bundle, "Message_Action_Msg_Retransmission");
    }
}
