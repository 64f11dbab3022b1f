package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.chat.model.GroupGift;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * Description:涂鸦礼物(单人)
 */

public class ScrawlGiftSingleHandler extends AbstractIMMessage {
    public ScrawlGiftSingleHandler(BaseMessageWrapper data) {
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
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 46;
    }

    /**
     * Single-recipient scrawl gift. The receiver's uid, nickname and avatar are kept only in meta,
     * while the history itself is attributed to the sender.
     */
    @Override
    public void parseContent() throws Exception {
        Message.IMCircleSendScrawlGiftSingle priGift = Message.IMCircleSendScrawlGiftSingle.parseFrom(data.imMessage.getBody());

        GroupGift groupGift = new GroupGift();
        groupGift.setCircleId(priGift.getCircleId());
        groupGift.setFromHeadImgUrl(priGift.getFromHeadImgUrl());
        groupGift.setFromNickname(priGift.getFromNickname());
        groupGift.setFromUid(priGift.getFromUid());
        groupGift.setGiftBean(priGift.getGiftBean());
        groupGift.setToUid(priGift.getToUid());
        groupGift.setToNickname(priGift.getToNickname());
        groupGift.setToHeadImgUrl(priGift.getToHeadImgUrl());

        groupGift.setScrawlUrl(priGift.getScrawlUrl());
        groupGift.setGiftId(priGift.getGiftId());
        groupGift.setGiftName(priGift.getGiftName());
        groupGift.setGiftUrl(priGift.getGiftUrl());
        groupGift.setUniqueId(priGift.getUniqueId());
        history.setMeta(JSONObject.toJSONString(groupGift));

        // Friend fields take the sender, not the receiver. Group histories also get the sender's
        // nickname and avatar.
        history.setFriendJid(String.valueOf(groupGift.getFromUid()));
        if (history instanceof GroupMsgHistory) {
            ((GroupMsgHistory) history).setFriendUsername(groupGift.getFromNickname());
            ((GroupMsgHistory) history).setFriendHeadimgurl(groupGift.getFromHeadImgUrl());
        }

        // Direction and read state depend only on whether the sender is UserSession.userUid. The
        // receiver plays no part.
        if (groupGift.getFromUid() == UserSession.userUid) {
            history.setUnread(ReadStatus.read.code);
            history.setIsOut(MessageDirection.isOut.code);
        } else {
            history.setUnread(ReadStatus.unRead.code);
            history.setIsOut(MessageDirection.isReceive.code);
        }
        // The conversation's last-sender fields follow the gift sender.
        msgAction.setLastUid(groupGift.getFromUid());
        msgAction.setLastNickname(groupGift.getFromNickname());
    }
}
