/*
 * Broadcasts on INPUT_STATE that the sender stopped typing, with the sender's uid under data and
 * type 0. MatchInputtingHandler sends type 1 on the same action, and receivers tell the two apart
 * by that value.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class MatchInputEndHandler extends BaseNotifyHandler {

    public MatchInputEndHandler(BaseMessageWrapper data) {
        super(data);
    }


    @Override
    public void dispatch() throws Exception {
        Message.IMMatchMessageEndInput input =
                Message.IMMatchMessageEndInput.parseFrom(data.imMessage.getBody());
        Bundle bundle = new Bundle();
        bundle.putInt("data", input.getFromUid());
        bundle.putInt("type", 0);
        BroadcastHelper.sendBroadcast2(bundle, "INPUT_STATE");
    }

}
