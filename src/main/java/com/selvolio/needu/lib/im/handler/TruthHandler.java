package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.LoversTruth;
import com.selvolio.needu.module.lover.constant.TruthDareType;

/**
 * Handles a truth question. The question and up to four answers are stored as LoversTruth JSON
 * meta.
 */
public class TruthHandler extends AbstractIMMessage {

	public TruthHandler(BaseMessageWrapper msgWrapper) {
		super(msgWrapper);
	}

	@Override
	public void dispatch() throws Exception {
		saveRemote();
		saveLocal();
		notifyUnread();
		updateBlock();
	}

	@Override
	public void dispatchLite() throws Exception {
		saveRemote();
		notifyUnread();
	}

	@Override
	public void parseContent() throws Exception {
		Message.IMTruth imTruth = Message.IMTruth.parseFrom(data.imMessage.getBody());

		LoversTruth truth = new LoversTruth();
		truth.setQuestion_id(imTruth.getQuestionID());
		truth.setQuestion_content(imTruth.getQuestionContent());
		truth.setAnswer1(imTruth.getAnswer1());
		truth.setAnswer2(imTruth.getAnswer2());
		truth.setAnswer3(imTruth.getAnswer3());
		truth.setAnswer4(imTruth.getAnswer4());
		// An incoming question always starts unanswered, whatever the payload holds.
		truth.setIsAnswer(0);
		// 类型 10 为真心话，其余为无节操
		truth.setType((getItemType() == 10 ? TruthDareType.TRUTH : TruthDareType.WUJIECAO).code);

		history.setMeta(JSONObject.toJSONString(truth));
	}

}
