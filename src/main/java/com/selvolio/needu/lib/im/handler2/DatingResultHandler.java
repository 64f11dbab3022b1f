/*
 * Handles a blind-date match result: dispatch parses the message, copies room id, seq, success
 * flag and end-game flag into a RoomDatingResultInfo, converts each guest entry into a DatingUser
 * through parseGuests, and broadcasts the result under ROOM_DATING_RESULT with chatType 4.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.model.RoomDatingResultInfo;

import java.util.ArrayList;
import java.util.List;

public class DatingResultHandler extends BaseNotifyHandler {
    public DatingResultHandler(BaseMessageWrapper data) {
        super(data);
    }

    /**
     * Empty override; all parsing is done in dispatch.
     */
    @Override
    public void parseContent() throws Exception {

    }

    @Override
    public void dispatch() throws Exception {
        Message.IMBlindDateMatchResult matchResult = Message.IMBlindDateMatchResult.parseFrom(data.imMessage.getBody());
        // 盲约配对结果
        RoomDatingResultInfo resultInfo = new RoomDatingResultInfo();
        resultInfo.setRoomId(matchResult.getRoomId() + "");
        resultInfo.setSeq(matchResult.getSeq());
        resultInfo.setSuccess(matchResult.getIsSuccess());
        // Guests are converted in message order, so the list handed to the result keeps the order
        // they arrived in.
        resultInfo.setGuests(parseGuests(matchResult.getGuestsList()));
        resultInfo.setShouldEndGame(matchResult.getShouldEndGame());
        sendDatingResultBroadcast(resultInfo);
    }

    /**
     * Builds a new list of DatingUser from the guest messages, copying nickname, uid, image and
     * sex; a null input gives size 0 and so an empty list, never null. Three guests in yield three
     * DatingUser objects in the same order.
     */
    private List<DatingUser> parseGuests(List<Message.IMBlindDateGuest> guests) {
        List<DatingUser> list = new ArrayList<DatingUser>();

        int size = guests == null ? 0 : guests.size();
        for (int i = 0; i < size; i++) {
            Message.IMBlindDateGuest _guest = guests.get(i);
            DatingUser guest = new DatingUser();
            guest.setNickName(_guest.getNickName());
            guest.setUid(_guest.getUid());
            guest.setImg(_guest.getImg());
            guest.setSex(_guest.getSex());
            list.add(guest);
        }
        return list;
    }

    private void sendDatingResultBroadcast(RoomDatingResultInfo resultInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ROOM_DATING_RESULT", resultInfo);
        bundle.putString("group_id", resultInfo.getRoomId());
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_DATING_RESULT");
    }
}
