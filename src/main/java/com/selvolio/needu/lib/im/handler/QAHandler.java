package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.QAItem;
import com.selvolio.needu.module.chat.model.QAWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores one question item and its child items as QAWrapper JSON meta. Content is left unset.
 */
public class QAHandler extends AbstractIMMessage {
    public QAHandler(BaseMessageWrapper data) {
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
        Message.IMQA imqa = Message.IMQA.parseFrom(data.imMessage.getBody());
        Message.IMQAItem item = imqa.getItem();
        List<Message.IMQAItem> itemChilds = imqa.getItemChildsList();

        QAWrapper wrapper = new QAWrapper();
        QAItem qaItem = new QAItem();
        qaItem.setId(item.getId());
        qaItem.setPid(item.getPid());
        qaItem.setContent(item.getContent());
        wrapper.setItem(qaItem);

        // This local list shadows the data field, so the message body cannot be reached through
        // data below this line.
        List<QAItem> data = new ArrayList<>();
        // An absent or empty child list still gives an empty list in meta, never null.
        if (null != itemChilds && !itemChilds.isEmpty()) {
            for (Message.IMQAItem child : itemChilds) {
                QAItem kid = new QAItem();
                kid.setId(child.getId());
                kid.setPid(child.getPid());
                kid.setContent(child.getContent());
                data.add(kid);
            }
        }
        wrapper.setItemChilds(data);
        history.setMeta(JSONObject.toJSONString(wrapper));

    }

}
