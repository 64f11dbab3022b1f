package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * Description:纯文本消息处理
 */

public class PlainTextHandler extends AbstractIMMessage {

    public PlainTextHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    protected void dispatch() throws Exception {
        saveRemote();
        saveLocal();
        notifyUnread();
    }

    /**
     * Unlike most handlers, the lite path also saves locally. Neither path calls updateBlock.
     */
    @Override
    protected void dispatchLite() throws Exception {
        saveRemote();
        saveLocal();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        // Only content is set. Meta stays empty.
        final Message.IMString s = Message.IMString.parseFrom(data.imMessage.getBody());
        history.setContent(s.getContent());
    }
}
