package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class NoticeTextHandler extends AbstractIMMessage {
    public NoticeTextHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    protected void dispatch() throws Exception {
        saveRemote();
        saveLocal();
        notifyUnread();
    }

    /**
     * Identical to dispatch. Both paths save locally and never call updateBlock.
     */
    @Override
    protected void dispatchLite() throws Exception {
        saveRemote();
        saveLocal();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        // The body uses the same IMString type as plain text. Only the content is kept.
        final Message.IMString s = Message.IMString.parseFrom(data.imMessage.getBody());
        history.setContent(s.getContent());
    }
}
