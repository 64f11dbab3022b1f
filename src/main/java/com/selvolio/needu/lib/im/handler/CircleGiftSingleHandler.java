/*
 * Turns a one-to-one gift sent inside a circle into a group history entry. parseContent decodes
 * IMCircleSendGiftSingle and copies the sender, recipient and gift fields into a GroupGift
 * serialized as JSON meta. It then sets direction and read state from whether the sender is the
 * logged-in user, and records the sender on msgAction. dispatch runs saveRemote, saveLocal,
 * notifyUnread and updateBlock in order; dispatchLite runs only saveRemote and notifyUnread.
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
 * 圈子礼物单赠
 *
 */
public class CircleGiftSingleHandler extends AbstractIMMessage {

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        // Item type 24; the circle gift-to-all and gift-receipt handlers return 25 and 26.
        return 24;
    }


    public CircleGiftSingleHandler(BaseMessageWrapper data) {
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
        // A decode exception propagates before any history field is written.
        Message.IMCircleSendGiftSingle imCircleSendGiftSingle = Message.IMCircleSendGiftSingle.parseFrom(data.imMessage.getBody());
        GroupGift groupGift = new GroupGift();
        groupGift.setCircleId(imCircleSendGiftSingle.getCircleId());
        groupGift.setFromUid(imCircleSendGiftSingle.getFromUid());
        groupGift.setFromNickname(imCircleSendGiftSingle.getFromNickname());
        groupGift.setFromHeadImgUrl(imCircleSendGiftSingle.getFromHeadImgUrl());
        // The recipient's uid, nickname and avatar go only into meta; the friend jid, nickname and
        // avatar set on history below all come from the sender.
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
        // The bean value is kept in string form via concatenation with an empty string, e.g. 30
        // becomes "30".
        groupGift.setGiftBean("" + imCircleSendGiftSingle.getGiftBean());
        history.setMeta(JSONObject.toJSONString(groupGift));
        history.setFriendJid(String.valueOf(groupGift.getFromUid()));
        if (history instanceof GroupMsgHistory) {
            ((GroupMsgHistory) history).setFriendUsername(groupGift.getFromNickname());
            ((GroupMsgHistory) history).setFriendHeadimgurl(groupGift.getFromHeadImgUrl());
        }
        // Only the sender is compared, not toUid. Example: current uid 12 sending to uid 40 gives
        // read and outgoing, and the same gift seen by uid 40 gives unread and incoming.
        if (groupGift.getFromUid() == UserSession.userUid) {
            history.setUnread(ReadStatus.read.code);
            history.setIsOut(MessageDirection.isOut.code);
        } else {
            history.setUnread(ReadStatus.unRead.code);
            history.setIsOut(MessageDirection.isReceive.code);
        }
        // The last-sender record on msgAction is the gift's sender in both branches.
        msgAction.setLastUid(groupGift.getFromUid());
        msgAction.setLastNickname(groupGift.getFromNickname());

    }


}
