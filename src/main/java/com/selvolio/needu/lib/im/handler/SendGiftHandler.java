/*
 * Stores a gift message by decoding IMSendGift into a VGift of amount, id, name, unique id and
 * image URLs, serialized as history meta; content is not set here. dispatch runs saveRemote,
 * saveLocal, notifyUnread and updateBlock in order; dispatchLite runs only saveRemote and
 * notifyUnread.
 */
package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.lover.model.VGift;

/**
 * 礼物消息
 */

public class SendGiftHandler extends AbstractIMMessage {

    public SendGiftHandler(BaseMessageWrapper data) {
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
    public void  dispatchLite() throws Exception {
        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        Message.IMSendGift imSendGift = Message.IMSendGift.parseFrom(data.imMessage.getBody());
        VGift vGift=new VGift();
        // The payload's giftAmt maps to gift_amt, giftID to vg_id, and giftImgUrl to vg_img_url in
        // VGift.
        vGift.setGift_amt(imSendGift.getGiftAmt());
        vGift.setVg_id(imSendGift.getGiftID());
        vGift.setVg_img_url(imSendGift.getGiftImgUrl());
        vGift.setVg_name(imSendGift.getGiftName());
        vGift.setDynImgUrl(imSendGift.getDynImgUrl());
        vGift.setWebpImgUrl(imSendGift.getWebpImgUrl());
        vGift.setUniqueId(imSendGift.getUniqueId());
        vGift.setSvgaImgUrl(imSendGift.getSvgaImgUrl());
        history.setMeta(JSONObject.toJSONString(vGift));
        // Only gifts from another user are marked unread; for the user's own gift the read state
        // stays as it was.
        if(data.isOther) {
            history.setUnread(ReadStatus.unRead.code);
        }
    }



}
