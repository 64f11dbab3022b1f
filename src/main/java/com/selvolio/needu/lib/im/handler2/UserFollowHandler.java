/*
 * Handles a follow change. A follow value of 1 sends a received-direction notification and posts
 * an addFans UserEvent. Any other value posts removeFans with no notification.
 * MineFragment.sFirstShow is set to true either way.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.user.enums.UserUpdateType;
import com.selvolio.needu.module.user.model.UserEvent;
import com.selvolio.needu.module.user.ui.fragment.MineFragment;

import de.greenrobot.event.EventBus;

/**
 * 用户关注
 */
public class UserFollowHandler extends BaseNotifyHandler {

	public UserFollowHandler(BaseMessageWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void dispatch() throws Exception {
		final Message.IMUserFollow value = Message.IMUserFollow.parseFrom(wrapper.imMessage.getBody());
		if (value.getFollow() == 1) {
			sendNotify(MessageDirection.isReceive.code, getChatType(), 0);
		}

		// Set on every follow message, whatever its value, before the event is posted.
		MineFragment.sFirstShow = true;
		EventBus.getDefault().post(new UserEvent((value.getFollow() == 1 ? UserUpdateType.addFans : UserUpdateType.removeFans).value));
	}
}
