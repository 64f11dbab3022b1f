/*
 * Stores a text message by decoding IMString and copying its content into history. dispatch runs
 * saveRemote, saveLocal, notifyUnread and updateBlock; dispatchLite runs saveRemote and
 * notifyUnread.
 */
package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.ReadStatus;

public class TextContentHandler extends AbstractIMMessage {

    public TextContentHandler(BaseMessageWrapper data) {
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
        // This class declares no getItemType, so the inherited value is checked. Only when it
        // returns 19 is the entry marked unread; otherwise the read state is left as it was.
        if(getItemType()==19){
            history.setUnread(ReadStatus.unRead.code);
        }

        Message.IMString imString = Message.IMString.parseFrom(data.imMessage.getBody());
        history.setContent(imString.getContent());

    }




}
