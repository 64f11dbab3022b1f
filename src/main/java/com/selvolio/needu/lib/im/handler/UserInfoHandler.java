package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSON;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.common.helper.UserSession;

public class UserInfoHandler extends AbstractIMMessage {

	public UserInfoHandler(BaseMessageWrapper msgWrapper) {
		super(msgWrapper);
	}

	@Override
	protected void dispatch() throws Exception {
		// The preview is cleared and the message marked incoming. Only chat type 1 is saved
		// remotely, through saveMessageIf.
		msgAction.setLastMsg("");
		history.setIsOut(MessageDirection.isReceive.code);
		if (getChatType() == 1) {
			chatManager.saveMessageIf(this, false, true);
		}
		saveLocal();
		notifyUnread();
		updateBlock();
	}

	@Override
	protected void dispatchLite() throws Exception {
		// The body is parsed again here because parseContent has already replaced meta with the
		// sender's info.
		Message.IMUserInfo imUserInfo = Message.IMUserInfo.parseFrom(data.imMessage.getBody());
		WEUserInfo userInfo = new WEUserInfo(imUserInfo);

		// 更改的是自己的信息时，改用对方的资料
		int userUid = userInfo.getUid();
		// friendJid must be numeric, because Integer.valueOf throws NumberFormatException
		// otherwise.
		if (userUid == UserSession.userUid) {
			WEUserInfo anotherInfo = new WEUserInfo(ChatDbManager.getInstance().findLoversInfo(Integer.valueOf(history.getFriendJid()), -1));
			history.setIsOut(MessageDirection.isReceive.code);
			history.setMeta(JSON.toJSONString(anotherInfo));
		}

		notifyUnread();
	}

	@Override
	public void parseContent() throws Exception {
		Message.IMUserInfo imUserInfo = Message.IMUserInfo.parseFrom(data.imMessage.getBody());
		WEUserInfo userInfo = new WEUserInfo(imUserInfo);
		// Marked outgoing here; both dispatch paths may reset this to incoming.
		history.setIsOut(MessageDirection.isOut.code);
		history.setMeta(JSON.toJSONString(userInfo));
	}
}
