package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class LuckDrawHandler extends AbstractIMMessage {

	public LuckDrawHandler(BaseMessageWrapper msgWrapper) {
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
		Message.IMChatRoomLuckDrawNotice imChatRoomLuckDrawNotice = Message.IMChatRoomLuckDrawNotice.parseFrom(data.imMessage.getBody());
		String meta = com.googlecode.protobuf.format.JsonFormat.printToString(imChatRoomLuckDrawNotice);
		// Content is always empty, so any display comes from meta.
		history.setContent("");
		history.setMeta(meta);
	}

	/**
	 * Msg type is overridden to 0 for this notice.
	 */
	@Override
	public int getMsgType() {
		return 0;
	}
}
