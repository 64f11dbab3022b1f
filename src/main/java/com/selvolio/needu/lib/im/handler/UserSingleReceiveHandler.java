package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.UserSession;

public class UserSingleReceiveHandler extends AbstractIMMessage {

	public UserSingleReceiveHandler(BaseMessageWrapper msgWrapper) {
		super(msgWrapper);
	}

	@Override
	public void dispatch() throws Exception {
		if (emptyText) {
			return;
		}
		saveRemote();
		notifyUnread();

	}

	@Override
	public void dispatchLite() throws Exception {
		// Unlike dispatch, this path does not check emptyText, so it saves and notifies in every
		// case.
		saveRemote();
		notifyUnread();
	}


	/**
	 * Item type is fixed at 0 and written into the history by parseContent.
	 */
	@Override
	public int getItemType() {
		return 0;
	}

	@Override
	public void parseContent() throws Exception {
		Message.IMUserSingleReceive userInfo = Message.IMUserSingleReceive.parseFrom(data.imMessage.getBody());
		// A message addressed to a different uid sets emptyText, so dispatch drops it before
		// saving.
		if (userInfo.getToUid() != UserSession.getUid()) {
			emptyText = true;
			return;
		}
		history.setContent(userInfo.getContent());
		history.setItemType(getItemType());
	}
}
