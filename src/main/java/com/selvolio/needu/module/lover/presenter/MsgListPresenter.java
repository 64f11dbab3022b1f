/*
 * Keeps the shared conversation list in AppInitializer's messageHelper in step with received
 * messages, saved state, opened chats and deletions. Rows are found by the friend's jid string.
 * onMessageReceived and saveMsgState both run applyMsgList and differ only in reBind. That flag
 * controls whether action_time is advanced and whether the two special uids get a full update or
 * only an unread count. view is only told about cleared unread counts.
 */
package com.selvolio.needu.module.lover.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.module.chat.adapter.FriendListAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.contract.MsgListContract;

/**
 * 消息列表
 *
 */
public class MsgListPresenter implements MsgListContract.MsgListView {

	private MsgListContract.MsgListPresenter view;

	public MsgListPresenter(MsgListContract.MsgListPresenter view) {
		this.view = view;
		start();
	}

	@Override
	public void onMessageReceived(Bundle bundle) {
		applyMsgList(bundle, true);
	}

	@Override
	public void saveMsgState(Bundle bundle) {
		applyMsgList(bundle, false);
	}

	@Override
	public void onChatOpened(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		String friendUid = bundle.getString("friendUid");
		// An opened chat with no row in messageHelper is ignored.
		int index = AppInitializer.getInstance().messageHelper.indexOf(friendUid);
		if (index == -1) {
			return;
		}
		// Unread is cleared in memory only. No database call is made here.
		AppInitializer.getInstance().messageHelper.getItemAt(index).setUnread(0);
		view.onMsgListItemChanged(index);
	}

	@Override
	public void deleteMsgList(MsgList msgList) {
		if (msgList == null) {
			return;
		}
		int index = AppInitializer.getInstance().messageHelper.indexOf(msgList.getFriendJid());
		AppInitializer.getInstance().messageHelper.removeAt(index, true);
		// Database cleanup is keyed by the same jid: the conversation rows are deleted and the
		// friend's messages are marked read.
		ChatDbManager.getInstance().deleteMsgListByFriend(msgList.getFriendJid());
		// 删除未读消息红圈数
		ChatDbManager.getInstance().markFriendMsgsRead(msgList.getFriendJid());
	}

	private void applyMsgList(Bundle bundle, boolean reBind) {
		if (bundle == null) {
			return;
		}
		// msgHistory may be absent. isSpecialMsg treats null as not special.
		MsgList msgList = bundle.getParcelable("serializableMsgList");
		MsgHistory msgHistory = bundle.getParcelable("serializableMsgHistory");
		if (msgList == null) {
			return;
		}
		String friendUid = msgList.getFriendJid();
		// Assistant conversations are not updated in messageHelper. Only their unread count is
		// copied to UserSession.assistantMsgList.
		if (UserSession.isAssistantId(friendUid)) {
			UserSession.assistantMsgList.setUnread(msgList.getUnread());
			return;
		}
		int index = AppInitializer.getInstance().messageHelper.indexOf(friendUid);
		if (index == -1) {
			// An unknown friend with a non-empty jid is inserted at the top as received, with no
			// merge.
			if (!TextUtils.isEmpty(msgList.getFriendJid())) {
				AppInitializer.getInstance().messageHelper.insert(0, msgList);
			}
			return;
		}
		MsgList friendList = AppInitializer.getInstance().messageHelper.findByUid(friendUid);
		if (reBind) {
			// action_time becomes the later of the stored time and the message's last timestamp.
			// For example, stored 100 and incoming 90 keeps 100.
			friendList.setAction_time(friendList.getAction_time() > msgList.getLastTimestamp() ? friendList.getAction_time() : msgList.getLastTimestamp());
		}

		// && binds tighter than ||. A full update therefore runs whenever reBind is false, or when
		// the uid is neither ASSISTANT_UID nor "-5". For those two uids on a received message,
		// only unread is copied.
		if (!TextUtils.equals(friendUid, String.valueOf(UserSession.ASSISTANT_UID)) && !TextUtils.equals(friendUid, String.valueOf(-5)) || !reBind) {
			friendList.updateFromMsgList(msgList);
		} else {
			friendList.setUnread(msgList.getUnread());
		}

		// Item types 44 and 45 keep their row position. Other messages move the row to the top,
		// except for HAREM_ROLE_CODE and -5, which stay where they are.
		if (isSpecialMsg(msgHistory)) {
			AppInitializer.getInstance().messageHelper.updateAt(index, friendList);
		} else {
			if (NumberParser.getInstance().parseLong(friendList.getFriendJid()) == FriendListAdapter.HAREM_ROLE_CODE || NumberParser.getInstance().parseLong(friendList.getFriendJid()) == -5L) {
				AppInitializer.getInstance().messageHelper.updateAt(index, friendList);
			} else {
				// Removing and then inserting at 0 moves the row to the top. For example, a row at
				// index 3 ends up at index 0.
				AppInitializer.getInstance().messageHelper.removeAt(index, true);
				AppInitializer.getInstance().messageHelper.insert(0, friendList);
			}
		}
	}

	// item types 44 and 45 are updated in place instead of moved
	private boolean isSpecialMsg(MsgHistory msgHistory) {
		if (msgHistory == null) {
			return false;
		}
		return msgHistory.getItemType() == 44 || msgHistory.getItemType() == 45;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

}
