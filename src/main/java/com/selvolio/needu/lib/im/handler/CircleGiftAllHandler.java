/*
 * Turns a circle-wide gift broadcast into a group history entry. parseContent decodes the
 * IMCircleSendGiftAll payload and copies it into a GroupGift, which is stored as JSON meta. It
 * then sets direction and read state by comparing the sender with the logged-in user, and records
 * the sender on msgAction. dispatch runs saveRemote, saveLocal, notifyUnread and updateBlock in
 * that order; dispatchLite runs only saveRemote and notifyUnread.
 */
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
 * 圈子礼物全体赠送通知
 *
 */
public class CircleGiftAllHandler extends AbstractIMMessage {

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        // Item type 25; the other circle gift handlers in this package return 24 (single gift) and
        // 26 (gift receipt).
        return 25;
    }


    public CircleGiftAllHandler(BaseMessageWrapper data) {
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
    public void parseContent() throws Exception {
        // An exception from parseFrom on a malformed body is not caught here, and no history field
        // has been written before it.
        Message.IMCircleSendGiftAll imSendGift = Message.IMCircleSendGiftAll.parseFrom(data.imMessage.getBody());
        GroupGift groupGift = new GroupGift();
        groupGift.setCircleId(imSendGift.getCircleId());
        groupGift.setFromUid(imSendGift.getFromUid());
        groupGift.setFromNickname(imSendGift.getFromNickname());
        groupGift.setFromHeadImgUrl(imSendGift.getFromHeadImgUrl());
        groupGift.setGiftId(imSendGift.getGiftId());
        groupGift.setGiftName(imSendGift.getGiftName());
        groupGift.setGiftUrl(imSendGift.getGiftUrl());
        groupGift.setGiftCount(imSendGift.getGiftCount());
        // Unlike the single-gift payload, this one carries circleVgsId, createTime and validTime,
        // but no recipient fields.
        groupGift.setCircleVgsId(imSendGift.getCircleVgsId());
        groupGift.setDynImgUrl(imSendGift.getDynImgUrl());
        groupGift.setWebpImgUrl(imSendGift.getWebpImgUrl());
        groupGift.setSvgaImgUrl(imSendGift.getSvga());
        groupGift.setUniqueId(imSendGift.getUniqueId());
        // Concatenating with an empty string stores the bean value in string form, e.g. 30 becomes
        // "30".
        groupGift.setGiftBean("" + imSendGift.getGiftBean());
        groupGift.setCreateTime(imSendGift.getCreateTime());
        groupGift.setValidTime(imSendGift.getValidTime());
        history.setMeta(JSONObject.toJSONString(groupGift));
        // The friend jid is the sender's uid in every case, including when the sender is the
        // current user.
        history.setFriendJid(String.valueOf(groupGift.getFromUid()));
        // Only a GroupMsgHistory receives the sender's nickname and avatar; other history types
        // get just meta, friend jid, read state and direction.
        if (history instanceof GroupMsgHistory) {
            ((GroupMsgHistory) history).setFriendUsername(groupGift.getFromNickname());
            ((GroupMsgHistory) history).setFriendHeadimgurl(groupGift.getFromHeadImgUrl());
        }
        // Example: with UserSession.userUid 12, a gift from uid 12 is stored as read and outgoing,
        // while one from uid 40 is unread and incoming.
        if (groupGift.getFromUid() == UserSession.userUid) {
            history.setUnread(ReadStatus.read.code);
            history.setIsOut(MessageDirection.isOut.code);
        } else {
            history.setUnread(ReadStatus.unRead.code);
            history.setIsOut(MessageDirection.isReceive.code);
        }
        // msgAction records the sender as last uid and nickname whichever branch was taken.
        msgAction.setLastUid(groupGift.getFromUid());
        msgAction.setLastNickname(groupGift.getFromNickname());

    }


}
