/*
 * Stores a DFace animation message by decoding IMDFace into a DfaceMeta of res, url, value and
 * title, which becomes the history's JSON meta. Both dispatch and dispatchLite run only saveRemote
 * and then notifyUnread.
 */
package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.ReadStatus;

/**
 * DFace动画消息
 */
public class DfaceHandler extends AbstractIMMessage {

    public DfaceHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    protected void dispatch() throws Exception {
        saveRemote();
        notifyUnread();

    }

    @Override
    protected void dispatchLite() throws Exception {
        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        // Unread is set before decoding, so a body that fails to parse still leaves history marked
        // unread when the exception propagates.
        history.setUnread(ReadStatus.unRead.code);
        Message.IMDFace imdFace = Message.IMDFace.parseFrom(data.imMessage.getBody());
        DfaceMeta dFaceMeta=new DfaceMeta();
        dFaceMeta.setRes(imdFace.getRes());
        dFaceMeta.setUrl(imdFace.getUrl());
        dFaceMeta.setValue(imdFace.getValue());
        dFaceMeta.setTitle(imdFace.getTitle());
        history.setMeta(JSONObject.toJSONString(dFaceMeta));
    }






}
