package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * Description:系统消息解析处理器
 */

public class SystemMessageHandler extends AbstractIMMessage {
    public SystemMessageHandler(BaseMessageWrapper data) {
        super(data);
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
        // The text becomes content. No meta is stored.
        Message.IMSystem imLoversStart = Message.IMSystem.parseFrom(data.imMessage.getBody());
        history.setContent(imLoversStart.getText());
        // Overrides any friend jid set earlier, so every system message is filed under the
        // assistant account.
        history.setFriendJid(String.valueOf(UserSession.ASSISTANT_UID));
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
