/*
 * Records an interactive-mic message. parseContent copies the session id, content and type from
 * the protobuf body into JSON meta and sets the send state to none. dispatch always runs
 * saveRemote, notifyUnread and updateBlock, but runs saveLocal only when getChatType() returns 3.
 */
package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.IMInteractiveMicMeta;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;

/**
 * 互动麦
 **/
public class InteractiveMicHandler extends AbstractIMMessage {

    public InteractiveMicHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        saveRemote();
        // For every other chat type, saveLocal is skipped while notifyUnread and updateBlock still
        // run.
        if (getChatType() == 3) {
            saveLocal();
        }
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
        Message.IMInteractiveMic mic = Message.IMInteractiveMic.parseFrom(data.imMessage.getBody());
        IMInteractiveMicMeta meta = new IMInteractiveMicMeta();
        meta.setSessionId(mic.getSessionId());
        meta.setContent(mic.getContent());
        meta.setType(mic.getType());
        history.setMeta(JSONObject.toJSONString(meta));
        // The state is set to MessageSendStatus.none whatever the message direction.
        history.setState(MessageSendStatus.none.code);
    }
}
