/*
 * Decodes an IMSSPush2 protobuf body into an ImageTextMeta, stores it as JSON in the history
 * record's meta, and uses its title as the record content. dispatch runs saveRemote, saveLocal and
 * notifyUnread but never updateBlock. dispatchLite drops saveLocal as well.
 */
package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.ImageTextMeta;
import com.selvolio.needu.lib.im.model.Message;

public class ImageTextHandler extends AbstractIMMessage {

    public ImageTextHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        saveRemote();
        saveLocal();
        notifyUnread();
    }

    @Override
    public void dispatchLite() throws Exception {
        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        Message.IMSSPush2 ssPush2 = Message.IMSSPush2.parseFrom(data.imMessage.getBody());
        ImageTextMeta meta = new ImageTextMeta();
        meta.setTitle(ssPush2.getTitle());
        meta.setContent(ssPush2.getContent());
        meta.setDateStr(ssPush2.getDateStr());
        meta.setImgUrl(ssPush2.getImgUrl());
        meta.setUrl(ssPush2.getUrl());
        meta.setExt(ssPush2.getExt());
        // Only the title goes into content; the body text, image, link and ext are kept in meta
        // alone.
        history.setContent(meta.getTitle());
        history.setMeta(JSONObject.toJSONString(meta));
    }
}
