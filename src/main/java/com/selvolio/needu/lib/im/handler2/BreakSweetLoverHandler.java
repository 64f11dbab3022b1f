/*
 * Handles a break-sweet-lover push. It reads the friend's uid from the message body and sets that
 * friend's stored relation back to the PRETEND type through ConfigUtil. It then broadcasts a
 * request to close the interactive mic for that friend.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.lover.constant.RelationType;

/**
 * 断开连接甜蜜恋人
 */
public class BreakSweetLoverHandler extends BaseNotifyHandler {

	public BreakSweetLoverHandler(BaseMessageWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void dispatch() throws Exception {
		final Message.IMBreakSweetLover value = Message.IMBreakSweetLover.parseFrom(wrapper.imMessage.getBody());
		final String friendUid = String.valueOf(value.getFriendUid());

		ConfigUtil.changeLoversType(friendUid, RelationType.PRETEND.code);

		broadcastCloseMic(friendUid);

	}

    private void broadcastCloseMic(final String friendUid) {
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 1);
        // friendUid is put as an int parsed back from the string here, while the break-up
        // broadcasts in this package put friendUid as a string.
        bundle.putInt("friendUid", NumberParser.getInstance().parseInt(friendUid));
        BroadcastHelper.sendBroadcast2(bundle, "action.close_interactive_mic");
    }

}
