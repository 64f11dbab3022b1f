/*
 * Turns a seat-income change in the protobuf body into a RoomSeatIncomeChangeEvent with one
 * SeatIncome per entry. The event is broadcast on VOICE_ROOM_MIC_INCOME_CHANGE under data, next to
 * the current chat type under chatType.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.SeatIncome;
import com.selvolio.needu.module.chat.model.event.RoomSeatIncomeChangeEvent;

import java.util.ArrayList;
import java.util.List;

public class MicroIncomeHandler extends BaseNotifyHandler {

    public MicroIncomeHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMMicroIncomeChanged event =
                Message.IMMicroIncomeChanged.parseFrom(data.imMessage.getBody());
        RoomSeatIncomeChangeEvent roomIncome = new RoomSeatIncomeChangeEvent();
        roomIncome.setIncomeList(toSeatIncomes(event.getIncomeListList()));
        postIncomeChange(roomIncome);
    }

    private void postIncomeChange(RoomSeatIncomeChangeEvent roomIncome) {
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", getChatType());
        bundle.putSerializable("data", roomIncome);
        BroadcastHelper.sendBroadcast2(bundle, "VOICE_ROOM_MIC_INCOME_CHANGE");
    }

    private List<SeatIncome> toSeatIncomes(List<Message.MicroIncome> incomeList) {
        List<SeatIncome> seatIncomes = new ArrayList<>();
        // A null list counts as empty, which gives an empty income list rather than a failure.
        // Entries keep their original order, so two incoming items become two SeatIncome objects
        // in the same sequence.
        int len = incomeList == null ? 0 : incomeList.size();
        for (int i = 0; i < len; i++) {
            Message.MicroIncome item = incomeList.get(i);
            SeatIncome seatIncome = new SeatIncome();
            seatIncome.setUid(item.getUid());
            seatIncome.setIncome(item.getIncome());
            seatIncomes.add(seatIncome);
        }
        return seatIncomes;
    }
}
