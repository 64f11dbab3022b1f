/*
 * Handles a blind-date stage change: it copies room id, seq, next stage, start timestamp, time,
 * text and the list of lit indexes into a RoomDatingStageInfo and broadcasts it under
 * ROOM_DATING_INTENT_STAGE with chatType 4.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomDatingStageInfo;

public class DatingNextStageHandler extends BaseNotifyHandler {
    public DatingNextStageHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMDatingNextStage nextStage = Message.IMDatingNextStage.parseFrom(data
                .imMessage.getBody());
        RoomDatingStageInfo stageInfo = new RoomDatingStageInfo();
        stageInfo.setRoomId(nextStage.getRoomId() + "");
        stageInfo.setSeq(nextStage.getSeq());
        stageInfo.setNextStage(nextStage.getNextStage());
        stageInfo.setStartTimestamp(nextStage.getStartTimestamp());
        stageInfo.setTime(nextStage.getTime());
        stageInfo.setMsg(nextStage.getMsg());
        // A protobuf repeated-field getter returns an empty list rather than null when nothing is
        // set, so receivers get an empty list when no index is lit.
        stageInfo.setLightOnIndexList(nextStage.getLightOnIndexListList());
        sendNextStageBroadcast(stageInfo);
    }

    private void sendNextStageBroadcast(RoomDatingStageInfo stageInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ROOM_DATING_INTENT_STAGE", stageInfo);
        bundle.putString("group_id", stageInfo.getRoomId());
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_DATING_INTENT_STAGE");
    }

    /**
     * Empty override; dispatch does all the parsing.
     */
    @Override
    public void parseContent() throws Exception {

    }
}
