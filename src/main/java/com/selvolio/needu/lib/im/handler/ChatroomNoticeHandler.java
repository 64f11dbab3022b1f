package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class ChatroomNoticeHandler extends AbstractIMMessage {

	public ChatroomNoticeHandler(BaseMessageWrapper msgWrapper) {
		super(msgWrapper);
	}

	@Override
	public void dispatch() throws Exception {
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
		Message.IMChatroomNotice imChatroomNotice = Message.IMChatroomNotice.parseFrom(data.imMessage.getBody());
		// Content is the room notice text, and meta is derived from the whole message.
		history.setContent(imChatroomNotice.getRoomNotice());
		history.setMeta(com.googlecode.protobuf.format.JsonFormat.printToString(imChatroomNotice));
	}
}
