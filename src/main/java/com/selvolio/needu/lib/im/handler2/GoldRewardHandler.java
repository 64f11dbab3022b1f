/*
 * Relays a gold reward notice to a room. The flag and two tips are copied into an IMGoldReward,
 * and its string form is broadcast as meta together with the room id.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.IMGoldReward;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.StringHelper;

public class GoldRewardHandler extends BaseNotifyHandler {

    public GoldRewardHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMGoldReward imGoldReward = Message.IMGoldReward.parseFrom(wrapper.imMessage.getBody());

        IMGoldReward goldReward = new IMGoldReward();
        goldReward.setFlag(imGoldReward.getFlag());
        goldReward.setTip1(StringHelper.nullToEmpty(imGoldReward.getTip1()));
        goldReward.setTip2(StringHelper.nullToEmpty(imGoldReward.getTip2()));

        // The reward travels as its toString output, so receivers depend on that text rather than
        // on a serialized object.
        sendGoldReward(String.valueOf(imGoldReward.getRoomID()), goldReward.toString());


    }

    private void sendGoldReward(String roomId, String meta) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", roomId);
        bundle.putString("meta", meta);
        BroadcastHelper.sendBroadcast2(bundle, "MUC_EARN_GOLD");
    }

}
