package com.selvolio.needu.lib.im.handler;

import android.text.TextUtils;

import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * Fills group history fields only; other history types are left as they are.
 */
public class CircleJoinTipsHandler extends AbstractIMMessage {

	public CircleJoinTipsHandler(BaseMessageWrapper msgWrapper) {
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
		Message.IMCircleJoinTips imCircleJoinTips = Message.IMCircleJoinTips.parseFrom(data.imMessage.getBody());
		// True when the tip concerns someone other than the current user.
		boolean isReceive = (imCircleJoinTips.getUid() != UserSession.userUid) ? true : false;
		if (history instanceof GroupMsgHistory) {
			GroupMsgHistory groupMsgHistory = (GroupMsgHistory) history;
			// friendJid becomes "1" only when the tip's uid is 1; every other uid gives "0".
			groupMsgHistory.setFriendJid(imCircleJoinTips.getUid() == 1 ? imCircleJoinTips.getUid() + "" : "0");
			groupMsgHistory.setFriendUsername("");
			groupMsgHistory.setFriendHeadimgurl("");
			groupMsgHistory.setChatType(data.chatType);
			// Received only when the tip is about another user and friendJid differs from the
			// current uid string; otherwise outgoing.
			groupMsgHistory.setIsOut(
					(!TextUtils.equals(groupMsgHistory.getFriendJid(), UserSession.getUidString()) && isReceive) ? MessageDirection.isReceive.code : MessageDirection.isOut.code);
			groupMsgHistory.setState(MessageSendStatus.sent.code);
			// Tips about the current user are stored as read, all others as unread.
			groupMsgHistory.setUnread((isReceive) ? ReadStatus.unRead.code : ReadStatus.read.code);
			groupMsgHistory.setChatDate("");
			groupMsgHistory.setContent(imCircleJoinTips.getContent());
			groupMsgHistory.setItemType(getItemType());
			groupMsgHistory.setMsgType(getMsgType());
			groupMsgHistory.setGroupId("" + imCircleJoinTips.getCircleId());
		}

	}

	@Override
	public int getItemType() {
		// Item type 29 and msg type 0 are written into the group history by parseContent.
		return 29;
	}

	@Override
	public int getMsgType() {
		return 0;
	}
}
