package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class ChatroomActHandler extends AbstractIMMessage {

	public ChatroomActHandler(BaseMessageWrapper msgWrapper) {
		super(msgWrapper);
	}

	@Override
	public void dispatch() throws Exception {
		// Dispatch stops on emptyText, but dispatchLite does not check it.
		if (emptyText) {
			return;
		}
		saveRemote();
		notifyUnread();
	}

	@Override
	public void dispatchLite() throws Exception {
		saveRemote();
		notifyUnread();
	}

	@Override
	public void parseContent() throws Exception {
		Message.IMChatroomAct imChatroomAct = Message.IMChatroomAct.parseFrom(data.imMessage.getBody());
		// Content is the notify description shown as text.
		history.setContent(imChatroomAct.getNotifyDesc());
		history.setMeta(com.googlecode.protobuf.format.JsonFormat.printToString(imChatroomAct));
	}
}
