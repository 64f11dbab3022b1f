package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.model.TextWithTag;

/**
 * 带标签的文本消息处理
 */

public class TextWithTagHandler extends AbstractIMMessage {
    public TextWithTagHandler(BaseMessageWrapper data) {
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
        // The text goes into both content and meta. The tag exists only in meta.
        Message.IMTextWithTag imTextWithTag = Message.IMTextWithTag.parseFrom(data.imMessage.getBody());
        TextWithTag tag = new TextWithTag();
        tag.setContent(imTextWithTag.getContent());
        tag.setTag(imTextWithTag.getTag());
        history.setContent(imTextWithTag.getContent());
        history.setMeta(JSONObject.toJSONString(tag));
    }
}
