package com.selvolio.needu.lib.im.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.UserNewDynamic;

import java.util.List;

/**
 * All the work happens in parseContent, and both dispatch methods do nothing.
 */
public class DynamicDeleteHandler extends AbstractIMMessage {

	public DynamicDeleteHandler(BaseMessageWrapper msgWrapper) {
		super(msgWrapper);
	}

	@Override
	public void dispatch() throws Exception {

	}

	@Override
	public void dispatchLite() throws Exception {

	}

	@Override
	public void parseContent() throws Exception {
		Message.IMUserNewDynamic userInfo = Message.IMUserNewDynamic.parseFrom(data.imMessage.getBody());

		MsgHistory lastMsg = ChatDbManager.getInstance().findLatestMsg("" + userInfo.getUid(), 45);
		// With no item type 45 message for this uid, there is nothing to remove.
		if (lastMsg == null) {
			return;
		}
		UserNewDynamic dynamic = JSONObject.parseObject(lastMsg.getMeta(), UserNewDynamic.class);
		// Deletes only when the latest stored dynamic has the same bbs id, so a delete notice for
		// a different post leaves history unchanged.
		if (dynamic.getBbs_id() != userInfo.getBbsId()) {
			return;
		}
		ChatDbManager.getInstance().deleteMsgsByType("" + userInfo.getUid(), 45);

		// With no conversation entry, nothing is updated and no broadcast is sent.
		MsgList msgList = ChatDbManager.getInstance().findMsgList(String.valueOf(userInfo.getUid()));
		if (msgList != null) {
			List<MsgHistory> list = ChatDbManager.getInstance().listRecentMsgsWithLimit("" + userInfo.getUid(), 1L);
			// Rebuilds the preview from the newest remaining message; if none remain, the preview
			// becomes empty.
			if (list == null || list.isEmpty()) {
				msgList.setLastMsg("");
			} else {
				MsgHistory msgHistory = list.get(0);
				msgList.setLastItemType(msgHistory.getItemType());
				// A message without text gets a description built from its msg type and item type.
				if (TextUtils.isEmpty(msgHistory.getContent())) {
					msgList.setLastMsg(MessageUtils.getInstance().getMessageDescription(msgHistory.getMsgType(), msgHistory.getItemType(), msgHistory.getContent()));
				} else {
					msgList.setLastMsg(msgHistory.getContent());
				}
			}

			ChatDbManager.getInstance().getMsgListDao().createOrUpdate(msgList);

			Bundle bundle = new Bundle();
			// Both broadcasts carry the deleted message, the updated list entry and the
			// refresh-all tag.
			bundle.putParcelable("serializableMsgHistory", lastMsg);
			bundle.putParcelable("serializableMsgList", msgList);
			bundle.putString("action_tag", "action_tag_refresh_all");
			BroadcastHelper.sendBroadcast2(bundle, "Message_Action_Refresh");
			BroadcastHelper.sendBroadcast2(bundle, "Message_Action_chat_delete");
		}
	}
}
