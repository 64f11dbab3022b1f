/*
 * Stores a content-filter notice as an unread history entry. parseContent decodes IMContentFilter,
 * puts the content text in history content, and puts both content and orignal into JSON meta.
 * dispatch runs saveRemote, saveLocal, notifyUnread and updateBlock in order; dispatchLite runs
 * only saveRemote and notifyUnread.
 */
package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.EIMContentFilter;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.ReadStatus;

/**
 * 内容过滤消息
 */
public class ContentFilterHandler extends AbstractIMMessage {

    public ContentFilterHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    protected void dispatch() throws Exception {
        saveRemote();
        saveLocal();
        notifyUnread();
        updateBlock();
    }

    @Override
    protected void dispatchLite() throws Exception {
        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        Message.IMContentFilter imContentFilter=Message.IMContentFilter.parseFrom(data.imMessage.getBody());
        EIMContentFilter contentFilter=new EIMContentFilter();
        contentFilter.setContent(imContentFilter.getContent());
        contentFilter.setOrignal(imContentFilter.getOrignal());
        // No sender check is made, so the entry is marked unread whichever side it came from.
        history.setUnread(ReadStatus.unRead.code);
        history.setContent(contentFilter.getContent());
        history.setMeta(JSONObject.toJSONString(contentFilter));
    }

    @Override
    public int getItemType() {
        return 36;
    }








}
