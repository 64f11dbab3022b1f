package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * Description:功能不支持提示消息处理
 */

public class FunctionNotSupportHandler extends AbstractIMMessage {

    public FunctionNotSupportHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void parseContent() throws Exception {
        // The history is filed under friendUid from the body. Only content is set, and meta stays
        // empty.
        Message.IMFunctionNotSupport imFunctionNotSupport = Message.IMFunctionNotSupport.parseFrom(data.imMessage.getBody());
        String text = imFunctionNotSupport.getText();
        int friendUid = imFunctionNotSupport.getFriendUid();
        history.setContent(text);
        history.setFriendJid(String.valueOf(friendUid));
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
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
