package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.model.ShareMedia;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.common.model.ConfigTable;

public class ShareMediaHandler extends AbstractIMMessage {
    public ShareMediaHandler(BaseMessageWrapper data) {
        super(data);
    }

    /**
     * Chat room shares hidden by parseContent are dropped here. dispatchLite still saves and
     * notifies them.
     */
    @Override
    public void dispatch() throws Exception {
        if (emptyText) return;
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
        Message.IMShareMedia im = Message.IMShareMedia.parseFrom(data.imMessage.getBody());
        ShareMedia shareMedia = new ShareMedia();
        shareMedia.setContent(im.getContent());
        shareMedia.setTitle(im.getTitle());
        shareMedia.setIconUrl(im.getIconUrl());
        shareMedia.setTargetUrl(im.getTargetUrl());
        if (null != shareMedia.getTargetUrl() && shareMedia.getTargetUrl().startsWith("we://chat_room") && ConfigTable.config.getApp_chatroom_show() != 1) {
            emptyText = true;
        }
        history.setMeta(JSONObject.toJSONString(shareMedia));
        // State is set to sent whatever the message direction.
        history.setState(MessageSendStatus.sent.code);
    }
}
