/*
 * Handles notice that the other side broke up. The body gives the friend's uid and nickname, and
 * the stored relation for that uid is reset to PRETEND. A break-up broadcast then carries a tip
 * built from the nickname. Last, a received-direction notification is sent through the base class
 * with this handler's chat type.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.lover.constant.RelationType;

/**
 * 对方断开了连接 通知对方已断开
 */
public class BreakUpHandler extends BaseNotifyHandler {

	public BreakUpHandler(BaseMessageWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void dispatch() throws Exception {

		Message.IMBreakUp value = Message.IMBreakUp.parseFrom(wrapper.imMessage.getBody());
		int uid = value.getFriendUid();
		final String nickName = value.getNickname();	//显示的昵称
		ConfigUtil.changeLoversType(String.valueOf(uid), RelationType.PRETEND.code);
		// For nickname N the tip is N followed by the fixed break-up text.
		final String content = nickName + "和你分手了！";

		broadcastLoversBreakUp(String.valueOf(uid), content, 2);	//和好友分手了


		// 发通知
		sendNotify(MessageDirection.isReceive.code, getChatType(), 0);
	}

	/**
	 * Type 2 is sent here. UpgradeSweetLoversHandler sends the same action and keys with type 1.
	 */
	private void broadcastLoversBreakUp(String fromUid, String content, int type) {
		Bundle bundle = new Bundle();
		bundle.putString("friendUid", fromUid);
		bundle.putString("tips", content);
		bundle.putInt("type", type);

		BroadcastHelper.sendBroadcast2(bundle, "MESSAGE_ACTION_LOVERS_BREAK_UP");
	}

}
