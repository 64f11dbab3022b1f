package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * The body is an IMString, and its content becomes the history text.
 */
public class NoticeTextHandler2 extends AbstractIMMessage {

	public NoticeTextHandler2(BaseMessageWrapper msgWrapper) {
		super(msgWrapper);
	}

	@Override
	protected void dispatch() throws Exception {
		saveRemote();
		saveLocal();
		notifyUnread();
		updateBlock();
	}

	/**
	 * Unlike most handlers here, the lite path also saves locally and skips only updateBlock.
	 */
	@Override
	protected void dispatchLite() throws Exception {
		saveRemote();
		saveLocal();
		notifyUnread();
	}

	@Override
	public void parseContent() throws Exception {
		Message.IMString imString = Message.IMString.parseFrom(data.imMessage.getBody());
		history.setContent(imString.getContent());

	}
}
