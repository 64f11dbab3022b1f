package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.UserNewMood;

import java.util.List;

public class NewMoodHandler extends AbstractIMMessage {

	public NewMoodHandler(BaseMessageWrapper msgWrapper) {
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
		Message.IMUserNewMood userNewMood = Message.IMUserNewMood.parseFrom(data.imMessage.getBody());
		UserNewMood newMood = new UserNewMood();
		newMood.setUid(userNewMood.getUid());
		newMood.setMood(userNewMood.getMood());
		newMood.setCreate_date(userNewMood.getCreateDate());

		// Only the 50 most recent messages are checked. The loop stops at the first item type 44
		// hit, because one delete covers all of that type for this uid.
		List<MsgHistory> msgHistories = ChatDbManager.getInstance().listRecentMsgsWithLimit("" + userNewMood.getUid(), 50L);
		for (int i = (msgHistories.size() - 1); i >= 0; i--) {
			if (msgHistories.get(i).getItemType() == 44) {
				ChatDbManager.getInstance().deleteMsgsByType("" + userNewMood.getUid(), 44);
				break;
			}
		}
		history.setMeta(JSONObject.toJSONString(newMood));

		// The preview is the new mood wrapped in a coloured font tag, e.g. mood "ok" gives a
		// preview showing "新签名：ok".
		msgAction.setLastMsg("<font color=\"#E76049\">新签名：" + newMood.getMood() + "</font>");

	}
}
