/*
 * Broadcasts on INPUT_STATE that the sender is typing, with the sender's uid under data and type
 * 1. Receivers tell it apart from the stop-typing broadcast, which uses type 0.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class MatchInputtingHandler extends BaseNotifyHandler {

    public MatchInputtingHandler(BaseMessageWrapper data) {
        super(data);
    }


    @Override
    public void dispatch() throws Exception {
        Message.IMMatchMessageIsInputting inputting = Message.IMMatchMessageIsInputting.parseFrom(data.imMessage.getBody());
        Bundle bundle = new Bundle();
        bundle.putInt("data", inputting.getFromUid());
        bundle.putInt("type", 1);
        BroadcastHelper.sendBroadcast2(bundle, "INPUT_STATE");
    }

}
