/*
 * Builds a picture history record from an IMPicture protobuf body: width, height and size go into
 * JSON meta, the thumbnail URL into content and the large URL into bigImg. dispatch runs
 * saveRemote, saveLocal, notifyUnread and updateBlock in order, and dispatchLite keeps only
 * saveRemote and notifyUnread.
 */
package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.IMImageMeta;
import com.selvolio.needu.lib.im.model.Message;

public class PictureHandler extends AbstractIMMessage {

    public PictureHandler(BaseMessageWrapper data) {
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
        Message.IMPicture picture = Message.IMPicture.parseFrom(data.imMessage.getBody());
        IMImageMeta meta = new IMImageMeta();
        meta.setWidth(picture.getWidth());
        meta.setHeight(picture.getHeight());
        meta.setSize(picture.getSize());
        history.setMeta(JSONObject.toJSONString(meta));
        // Both URLs always come from the body, never from SDK image elements or local files.
        history.setContent(picture.getThumbUrl());
        history.setBigImg(picture.getLargeUrl());
    }
}
