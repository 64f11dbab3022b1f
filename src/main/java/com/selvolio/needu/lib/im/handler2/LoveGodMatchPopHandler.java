/*
 * Decodes an IMMatchLeadMatchPop body and broadcasts the protobuf object itself under
 * LOVE_GOD_MATCH with the key data. Unlike the agree, fail and refuse handlers, it uses a
 * broadcast rather than EventBus.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class LoveGodMatchPopHandler extends BaseNotifyHandler {

    public LoveGodMatchPopHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMMatchLeadMatchPop pop = Message.IMMatchLeadMatchPop.parseFrom(data.imMessage.getBody());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pop);
        BroadcastHelper.sendBroadcast2(bundle, "LOVE_GOD_MATCH");
    }
}
