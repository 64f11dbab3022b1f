package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.user.model.StoreTools;

/**
 * Handles a single prop gift. The proto fields are copied into a StoreTools object, which is
 * stored as JSON meta.
 */
public class PropSendHandler extends AbstractIMMessage {

	public PropSendHandler(BaseMessageWrapper msgWrapper) {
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
		Message.IMPropSendSingle propSend = Message.IMPropSendSingle.parseFrom(data.imMessage.getBody());
		StoreTools storeTools = new StoreTools();
		storeTools.setId(propSend.getPropId());
		storeTools.setType(propSend.getPropType());
		storeTools.setImg(propSend.getPropImg());
		storeTools.setSvga(propSend.getPropSvga());
		storeTools.setPrice(propSend.getPrice());
		storeTools.setValidTime(propSend.getDays());
		storeTools.setName(propSend.getPropName());
		storeTools.setFromUid(propSend.getFromUid());
		storeTools.setFromNickname(propSend.getFromNickName());
		storeTools.setSendType(propSend.getSendType());
		storeTools.setMsg(propSend.getMsg());
		storeTools.setNum(propSend.getNum());
		// Meta keeps the full StoreTools JSON, while content keeps only the send type as a decimal
		// string (2 becomes "2").
		history.setMeta(JSONObject.toJSONString(storeTools));
		history.setContent(String.valueOf(storeTools.getSendType()));
		// Only messages from the other side are marked unread; own messages keep their existing
		// read state.
		if (data.isOther) {
			history.setUnread(ReadStatus.unRead.code);
		}
	}
}
