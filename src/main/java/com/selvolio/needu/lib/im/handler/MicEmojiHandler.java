package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.adapter.holder.MessageRoomMicEmojiResult;

/**
 * Description:聊天室麦位表情结果
 */

public class MicEmojiHandler extends AbstractIMMessage {
    public MicEmojiHandler(BaseMessageWrapper data) {
        super(data);
    }

    /**
     * Returns early when parseContent set emptyText. dispatchLite ignores the flag and always
     * saves and notifies.
     */
    @Override
    public void dispatch() throws Exception {
        if (emptyText) return;
        saveRemote();
        notifyUnread();
    }

    @Override
    public void dispatchLite() throws Exception {
        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {

        // Meta is built from the whole parsed message, not only its res field.
        Message.IMChatRoomMicEmojiResult emjoiData = Message.IMChatRoomMicEmojiResult.parseFrom(data.imMessage.getBody());

        if (!MessageRoomMicEmojiResult.isMicEmojiResult(emjoiData.getRes())) {
            emptyText = true;
        } else {
            emptyText = false;
        }
        String meta = com.googlecode.protobuf.format.JsonFormat.printToString(emjoiData);
        history.setMeta(meta);
    }
}
