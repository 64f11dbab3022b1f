/*
 * Converts a gift combo push into a RoomSendGiftSeriesInfo holding sender, receiver, gift details,
 * count, series id and biz type, then broadcasts it under ROOM_SEND_GIFT_SERIES. The circle id is
 * what the broadcast uses as group_id.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomSendGiftSeriesInfo;

/**
 * 房间礼物连击通知
 */
public class RoomSendGiftSeriesHandler extends BaseNotifyHandler {
    public RoomSendGiftSeriesHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMChatRoomSendGiftSeries gift = Message.IMChatRoomSendGiftSeries.parseFrom(this.wrapper.imMessage.getBody());

        RoomSendGiftSeriesInfo giftSeriesInfo = new RoomSendGiftSeriesInfo();
        giftSeriesInfo.setCircleId(gift.getCircleId());
        giftSeriesInfo.setFromUid(gift.getFromUid());
        giftSeriesInfo.setFromNickname(gift.getFromNickname());
        giftSeriesInfo.setFromHeadImgUrl(gift.getFromHeadImgUrl());
        giftSeriesInfo.setToUid(gift.getToUid());
        giftSeriesInfo.setToNickname(gift.getToNickname());
        giftSeriesInfo.setToHeadImgUrl(gift.getToHeadImgUrl());
        // Count, series id and biz type are copied as sent; repeated pushes for one series are not
        // merged here.
        giftSeriesInfo.setCount(gift.getCount());
        giftSeriesInfo.setGiftBean(gift.getGiftBean());
        giftSeriesInfo.setGiftName(gift.getGiftName());
        giftSeriesInfo.setGiftUrl(gift.getGiftUrl());
        giftSeriesInfo.setSeriesId(gift.getSeriesId());
        giftSeriesInfo.setBizType(gift.getBizType());
        broadcastGiftSeries(giftSeriesInfo);
    }

    private void broadcastGiftSeries(RoomSendGiftSeriesInfo info) {
        Bundle extras = new Bundle();
        // Stored with putParcelable rather than putSerializable, so the model must be Parcelable
        // and receivers must read it back as one.
        extras.putParcelable("ROOM_SEND_GIFT_SERIES", info);
        extras.putString("group_id", info.getCircleId() + "");
        extras.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(extras, "ROOM_SEND_GIFT_SERIES");
    }

    /**
     * Empty: parsing is done in dispatch.
     */
    @Override
    public void parseContent() throws Exception {

    }
}
