package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * Handles plain text: the body is an IMString, and its content becomes the history text.
 */
public class TextHandler extends AbstractIMMessage {

	public TextHandler(BaseMessageWrapper msgWrapper) {
		super(msgWrapper);
	}

	@Override
	public void dispatch() throws Exception {

		saveRemote();
		saveLocal();
		notifyUnread();
	}

	/**
	 * The lite path saves remotely and notifies but skips saveLocal.
	 */
	@Override
	public void dispatchLite() throws Exception {
		saveRemote();
		notifyUnread();
	}

	@Override
	public void parseContent() throws Exception {
		Message.IMString imString = Message.IMString.parseFrom(data.imMessage.getBody());
		history.setContent(imString.getContent());
	}

}
