/*
 * Handles a blind-date speaking countdown: dispatch parses the body, copies room id, seq, time,
 * stage, start timestamp and text into a RoomDatingCountDownInfo, and broadcasts it under
 * ROOM_DATING_COUNT_DOWN with chatType fixed at 4.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomDatingCountDownInfo;

public class DatingCountDownHandler extends BaseNotifyHandler {
    public DatingCountDownHandler(BaseMessageWrapper data) {
        super(data);
    }

    /**
     * Overridden with an empty body, so nothing is parsed at this step; all parsing is done in
     * dispatch.
     */
    @Override
    public void parseContent() throws Exception {

    }

    @Override
    public void dispatch() throws Exception {
        Message.IMBlindDateSpeak countDown = Message.IMBlindDateSpeak.parseFrom(data.imMessage.getBody());
        RoomDatingCountDownInfo countDownInfo = new RoomDatingCountDownInfo();
        countDownInfo.setRoomId(countDown.getRoomId() + "");
        countDownInfo.setSeq(countDown.getSeq());
        countDownInfo.setTime(countDown.getTime());
        countDownInfo.setStage(countDown.getStage());
        countDownInfo.setStartTimestamp(countDown.getStartTimestamp());
        countDownInfo.setMsg(countDown.getMsg());
        sendCountDownBroadcast(countDownInfo);
    }

    private void sendCountDownBroadcast(RoomDatingCountDownInfo countDownInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ROOM_DATING_COUNT_DOWN", countDownInfo);
        // group_id comes from the room id carried in the message, not from the wrapper's peer.
        bundle.putString("group_id", countDownInfo.getRoomId());
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_DATING_COUNT_DOWN");
    }
}
