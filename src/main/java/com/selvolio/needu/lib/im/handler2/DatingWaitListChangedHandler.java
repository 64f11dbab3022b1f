/*
 * Handles changes to a dating room's wait list: dispatch parses the notice, copies room id, seq,
 * type, operate and dating type into a RoomDatingWaitListChangedInfo, converts the changed entries
 * into DatingUser objects through parseChangedList, and broadcasts the result under
 * ROOM_DATING_WAIT_LIST_CHANGED with chatType 4.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.model.RoomDatingWaitListChangedInfo;

import java.util.ArrayList;
import java.util.List;

public class DatingWaitListChangedHandler extends BaseNotifyHandler {
    public DatingWaitListChangedHandler(BaseMessageWrapper data) {
        super(data);
    }

    /**
     * Empty override; the body is read only in dispatch.
     */
    @Override
    public void parseContent() throws Exception {

    }

    @Override
    public void dispatch() throws Exception {
        Message.IMDatingWaitListChanged waitListChanged = Message.IMDatingWaitListChanged.parseFrom(data.imMessage.getBody());
        RoomDatingWaitListChangedInfo waitListChangedInfo = new RoomDatingWaitListChangedInfo();
        waitListChangedInfo.setRoomId(waitListChanged.getRoomId() + "");
        waitListChangedInfo.setSeq(waitListChanged.getSeq());
        waitListChangedInfo.setType(waitListChanged.getType());
        waitListChangedInfo.setOperate(waitListChanged.getOperate());
        // The converted list reuses DatingUser, the same model DatingResultHandler builds for
        // guests, but a different set of fields is filled here.
        waitListChangedInfo.setChangedList(parseChangedList(waitListChanged.getChangedListList()));
        waitListChangedInfo.setDatingType(waitListChanged.getDatingType());
        sendWaitListChangedBroadcast(waitListChangedInfo);
    }

    /**
     * Maps each wait entry to a new DatingUser with sex, uid, nickname, head image URL and role,
     * keeping input order; a null input yields an empty list. Two entries in produce two
     * DatingUser objects, the first built from index 0.
     */
    private List<DatingUser> parseChangedList(List<Message.DatingWaitInfo> changedList) {
        List<DatingUser> list = new ArrayList<DatingUser>();

        int size = changedList == null ? 0 : changedList.size();
        for (int i = 0; i < size; i++) {
            Message.DatingWaitInfo _waitInfo = changedList.get(i);
            DatingUser waitInfo = new DatingUser();
            waitInfo.setSex(_waitInfo.getSex());
            waitInfo.setUid(_waitInfo.getUid());
            waitInfo.setNickName(_waitInfo.getNickName());
            waitInfo.setHeadImgURL(_waitInfo.getHeadImgURL());
            waitInfo.setRole(_waitInfo.getRole());
            list.add(waitInfo);
        }

        return list;
    }

    private void sendWaitListChangedBroadcast(RoomDatingWaitListChangedInfo waitListChangedInfo) {
        Bundle bundle = new Bundle();
        // Receivers fetch the info object with this key, which is also the action name.
        bundle.putSerializable("ROOM_DATING_WAIT_LIST_CHANGED", waitListChangedInfo);
        bundle.putString("group_id", waitListChangedInfo.getRoomId() + "");
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_DATING_WAIT_LIST_CHANGED");
    }
}
