package com.selvolio.needu.lib.im.handler;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.chat.model.GroupGift;
import com.selvolio.needu.module.chat.model.RoomPkVotesInfo;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * Description:获取投票结果
 */

public class RoomPkVotesHandler extends AbstractIMMessage {
    public RoomPkVotesHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 49;
    }

    /**
     * Skips saving when parseContent set emptyText (vote type 0). The votes broadcast has already
     * been sent from parseContent by this point.
     */
    @Override
    public void dispatch() throws Exception {
        if (emptyText) return;

        saveRemote();
        notifyUnread();
    }

    @Override
    public void dispatchLite() throws Exception {
        if (emptyText) return;

        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        // Builds RoomPkVotesInfo from the vote totals plus the gift that caused them, stores it as
        // meta, and broadcasts it.
        Message.IMChatRoomPKGameVote imChatRoomPKGameVote = Message.IMChatRoomPKGameVote.parseFrom(data.imMessage.getBody());
        RoomPkVotesInfo roomPkVotesInfo = new RoomPkVotesInfo();
        roomPkVotesInfo.setRoomId(String.valueOf(imChatRoomPKGameVote.getRoomId()));
        roomPkVotesInfo.setBlueVotes(imChatRoomPKGameVote.getBlueVotes());
        roomPkVotesInfo.setRedVotes(imChatRoomPKGameVote.getRedVotes());
        roomPkVotesInfo.setMicroVotes(imChatRoomPKGameVote.getMicroVotesList());
        roomPkVotesInfo.setVgType(imChatRoomPKGameVote.getVgType());
        GroupGift groupGift = new GroupGift();
        if (imChatRoomPKGameVote.getVgType() == 2) {//2 代表涂鸦送礼, 否则为虚拟礼物
            Message.IMCircleSendScrawlGiftSingle imCircleSendScrawlGiftSingle = imChatRoomPKGameVote.getScrawlSend();
            if (null != imCircleSendScrawlGiftSingle) {
                groupGift.setCircleId(imCircleSendScrawlGiftSingle.getCircleId());
                groupGift.setFromUid(imCircleSendScrawlGiftSingle.getFromUid());
                groupGift.setFromNickname(imCircleSendScrawlGiftSingle.getFromNickname());
                groupGift.setFromHeadImgUrl(imCircleSendScrawlGiftSingle.getFromHeadImgUrl());
                groupGift.setToUid(imCircleSendScrawlGiftSingle.getToUid());
                groupGift.setToNickname(imCircleSendScrawlGiftSingle.getToNickname());
                groupGift.setToHeadImgUrl(imCircleSendScrawlGiftSingle.getToHeadImgUrl());
                groupGift.setScrawlUrl(imCircleSendScrawlGiftSingle.getScrawlUrl());
                groupGift.setGiftBean(imCircleSendScrawlGiftSingle.getGiftBean());
                groupGift.setGiftId(imCircleSendScrawlGiftSingle.getGiftId());
                groupGift.setGiftName(imCircleSendScrawlGiftSingle.getGiftName());
                groupGift.setGiftUrl(imCircleSendScrawlGiftSingle.getGiftUrl());
                groupGift.setUniqueId(imCircleSendScrawlGiftSingle.getUniqueId());
            }
            // Only the gift slot matching vgType is filled, and the other is never set. The
            // GroupGift is attached even if none of its fields were copied.
            roomPkVotesInfo.setScrawlSend(groupGift);
        } else {
            Message.IMCircleSendGiftSingle imCircleSendGiftSingle = imChatRoomPKGameVote.getVirGiftSend();
            if (null != imCircleSendGiftSingle) {
                groupGift.setCircleId(imCircleSendGiftSingle.getCircleId());
                groupGift.setFromUid(imCircleSendGiftSingle.getFromUid());
                groupGift.setFromNickname(imCircleSendGiftSingle.getFromNickname());
                groupGift.setFromHeadImgUrl(imCircleSendGiftSingle.getFromHeadImgUrl());
                groupGift.setToUid(imCircleSendGiftSingle.getToUid());
                groupGift.setToNickname(imCircleSendGiftSingle.getToNickname());
                groupGift.setToHeadImgUrl(imCircleSendGiftSingle.getToHeadImgUrl());
                groupGift.setGiftId(imCircleSendGiftSingle.getGiftId());
                groupGift.setGiftName(imCircleSendGiftSingle.getGiftName());
                groupGift.setGiftUrl(imCircleSendGiftSingle.getGiftUrl());
                groupGift.setGiftCount(imCircleSendGiftSingle.getGiftCount());
                groupGift.setDynImgUrl(imCircleSendGiftSingle.getDynImgUrl());
                groupGift.setWebpImgUrl(imCircleSendGiftSingle.getWebpImgUrl());
                groupGift.setSvgaImgUrl(imCircleSendGiftSingle.getSvga());
                groupGift.setUniqueId(imCircleSendGiftSingle.getUniqueId());
                // giftBean is turned into a string here, while the scrawl branch passes it through
                // directly.
                groupGift.setGiftBean("" + imCircleSendGiftSingle.getGiftBean());
            }
            roomPkVotesInfo.setVirGiftSend(groupGift);
        }
        // Type 0 still gets meta and a broadcast, but dispatch will not save or notify it.
        if (imChatRoomPKGameVote.getVgType() == 0) {
            emptyText = true;
        }
        if (null != groupGift) {
            history.setMeta(JSONObject.toJSONString(roomPkVotesInfo));
            // The history is attributed to the gift sender. The sender's name and avatar are
            // copied only for group histories.
            history.setFriendJid(String.valueOf(groupGift.getFromUid()));
            if (history instanceof GroupMsgHistory) {
                ((GroupMsgHistory) history).setFriendUsername(groupGift.getFromNickname());
                ((GroupMsgHistory) history).setFriendHeadimgurl(groupGift.getFromHeadImgUrl());
            }
            // A gift from the current user is stored as read and outgoing. Anyone else's is stored
            // as unread and incoming.
            if (groupGift.getFromUid() == UserSession.userUid) {
                history.setUnread(ReadStatus.read.code);
                history.setIsOut(MessageDirection.isOut.code);
            } else {
                history.setUnread(ReadStatus.unRead.code);
                history.setIsOut(MessageDirection.isReceive.code);
            }

            // The conversation's last-sender fields also follow the gift sender.
            msgAction.setLastUid(groupGift.getFromUid());
            msgAction.setLastNickname(groupGift.getFromNickname());
        }
        // This runs on every parse, whether or not dispatch later saves the message.
        sendPkVotesBroadcast(roomPkVotesInfo);
    }

    /**
     * 发送广播
     *
     * @param roomPkVotesInfo
     */
    private void sendPkVotesBroadcast(RoomPkVotesInfo roomPkVotesInfo) {
        // These keys and the action name must match what receivers of the ROOM_PK_VOTES broadcast
        // read.
        final Bundle bundle = new Bundle();
        bundle.putSerializable("ROOM_PK_VOTES", roomPkVotesInfo);
        bundle.putString("group_id", roomPkVotesInfo.getRoomId());
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_PK_VOTES");
    }
}
