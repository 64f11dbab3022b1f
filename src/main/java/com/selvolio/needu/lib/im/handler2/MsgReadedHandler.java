package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;
import android.text.TextUtils;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;

/**
 * 对方已读: marks the message of the IMMsgReaded body as read and tells the chat.
 */
public class MsgReadedHandler extends BaseNotifyHandler {

    public MsgReadedHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMMsgReaded value = Message.IMMsgReaded.parseFrom(wrapper.imMessage.getBody());
        MsgHistory msg = ChatDbManager.getInstance().findMsgByMsgId(value.getMsgID());
        if (msg == null && !TextUtils.isEmpty(value.getUniqueId())) {
            msg = ChatDbManager.getInstance().findMsgByMsgId(value.getUniqueId());
        }
        if (msg == null) {
            return;
        }
        msg.setState(MessageSendStatus.read.code);
        ChatDbManager.getInstance().saveMsg(msg);
        Bundle bundle = new Bundle();
        bundle.putString("friendUid", msg.getFriendJid());
        bundle.putInt("ID", msg.getId());
        bundle.putInt("STATE", msg.getState());
        bundle.putInt("type", 1);
        BroadcastHelper.sendBroadcast2(bundle, "Message_Action_State");
    }
}
