/*
 * Turns a marquee push into an IMChatMarquee and broadcasts it as data under ACTION_MARQUEE,
 * unless it has already expired.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.IMChatMarquee;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 	滚屏通知
 */
public class ChatMarqueeHandler extends BaseNotifyHandler {

	public ChatMarqueeHandler(BaseMessageWrapper wrapper) {
		super(wrapper);
	}

	@Override
	protected void dispatch() throws Exception {
		// The expiry check compares in seconds. For example, created at 1000 with alive time 60:
		// at 1060 the age is 60, not over 60, so it shows; at 1061 it is dropped.
		final Message.IMChatMarquee value = Message.IMChatMarquee.parseFrom(wrapper.imMessage.getBody());
		// 已过期的滚屏不再展示
		if (System.currentTimeMillis() / 1000 - value.getCreateTime() > value.getAliveTime()) {
			return;
		}

		final IMChatMarquee m = new IMChatMarquee(value);

		Bundle bundle = new Bundle();
		bundle.putSerializable("data", m);
		BroadcastHelper.sendBroadcast2(bundle, "ACTION_MARQUEE");

	}

}
