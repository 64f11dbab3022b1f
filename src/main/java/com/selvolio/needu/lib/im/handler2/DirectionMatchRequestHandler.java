/*
 * Handles an incoming direction match request. It posts a notification whose text includes the
 * sender's nickname, then broadcasts a LoversRequestInfo with the sender's uid, nickname and sex,
 * and finally records the message as received through sendNotify.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.lover.model.LoversRequestInfo;

public class DirectionMatchRequestHandler extends BaseNotifyHandler {

    public DirectionMatchRequestHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMDirectionMatchReq imDirectionMatchReq = Message.IMDirectionMatchReq.parseFrom(wrapper.imMessage.getBody());

        String nickname = imDirectionMatchReq.getNickname();
        int friendUid = imDirectionMatchReq.getFriendUid();
        int sex = imDirectionMatchReq.getSex();

        // The notification is shown before the request broadcast, with a null second argument and
        // the base handler's message and item types.
        NotificationHelper.showTypedNotification("新消息", null
                , "收到来自" + nickname + "的情侣匹配请求！"
                , getMsgType(), getItemType());

        LoversRequestInfo loversRequestInfo = new LoversRequestInfo();
        loversRequestInfo.setUid(friendUid);
        loversRequestInfo.setNickname(nickname);
        loversRequestInfo.setSex(sex);

        sendRequestBroadcast(loversRequestInfo);

        sendNotify(MessageDirection.isReceive.code, getMsgType(), 0);

    }

    private void sendRequestBroadcast(LoversRequestInfo loversRequestInfo) {
        Bundle b = new Bundle();
        // Receivers read the request under this key from the broadcast bundle.
        b.putSerializable("SERIALIZABLE_LOVERREQUESTINFO", loversRequestInfo);
        BroadcastHelper.sendBroadcast2(b,"Lovers_Direct_Noti");
    }

}
