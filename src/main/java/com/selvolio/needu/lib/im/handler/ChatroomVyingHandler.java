package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class ChatroomVyingHandler extends AbstractIMMessage {

	public ChatroomVyingHandler(BaseMessageWrapper msgWrapper) {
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
		Message.IMChatroomActVying imChatroomActVying = Message.IMChatroomActVying.parseFrom(data.imMessage.getBody());
		// Content is the notify description shown as text.
		history.setContent(imChatroomActVying.getNotifyDesc());
		history.setMeta(com.googlecode.protobuf.format.JsonFormat.printToString(imChatroomActVying));
	}
}
