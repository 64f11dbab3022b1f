package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.UserNewDynamic;

/**
 * Dispatch saves remotely and notifies but never calls saveLocal.
 */
public class NewDynamicHandler extends AbstractIMMessage {

	public NewDynamicHandler(BaseMessageWrapper msgWrapper) {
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
		Message.IMUserNewDynamic userInfo = Message.IMUserNewDynamic.parseFrom(data.imMessage.getBody());
		UserNewDynamic dynamic = new UserNewDynamic();
		dynamic.setBbs_id(userInfo.getBbsId());
		dynamic.setBbs_type(userInfo.getBbsType());
		dynamic.setCreate_date(userInfo.getCreateDate());
		dynamic.setRef_url(userInfo.getRefUrl());
		dynamic.setText(userInfo.getText());
		dynamic.setUid(userInfo.getUid());
		history.setMeta(JSONObject.toJSONString(dynamic));

		// Deletes all of this uid's stored item type 45 messages. DynamicDeleteHandler later reads
		// the latest message of that type back as a UserNewDynamic.
		ChatDbManager.getInstance().deleteMsgsByType("" + userInfo.getUid(), 45);

		// The preview is the dynamic text wrapped in a coloured font tag, e.g. text "hi" gives a
		// preview showing "新动态：hi".
		msgAction.setLastMsg("<font color=\"#E76049\">新动态：" + dynamic.getText() + "</font>");
	}
}
