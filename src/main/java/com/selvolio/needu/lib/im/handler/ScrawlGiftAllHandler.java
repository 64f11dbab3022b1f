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
 * Scrawl gift sent to a whole circle. Unlike the single variant, it carries circleVgsId,
 * createTime and validTime, and has no receiver fields.
 */
public class ScrawlGiftAllHandler extends AbstractIMMessage {
    public ScrawlGiftAllHandler(BaseMessageWrapper data) {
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
        return 47;
    }

    @Override
    public void parseContent() throws Exception {
        Message.IMCircleSendScrawlGiftAll priGift = Message.IMCircleSendScrawlGiftAll.parseFrom(data.imMessage.getBody());

        GroupGift groupGift = new GroupGift();
        groupGift.setCircleId(priGift.getCircleId());
        groupGift.setFromUid(priGift.getFromUid());
        groupGift.setFromNickname(priGift.getFromNickname());
        groupGift.setFromHeadImgUrl(priGift.getFromHeadImgUrl());
        groupGift.setCircleVgsId(priGift.getCircleVgsId());
        groupGift.setScrawlUrl(priGift.getScrawlUrl());
        groupGift.setGiftBean(priGift.getGiftBean());
        groupGift.setGiftId(priGift.getGiftId());
        groupGift.setGiftName(priGift.getGiftName());
        groupGift.setGiftUrl(priGift.getGiftUrl());
        groupGift.setUniqueId(priGift.getUniqueId());
        groupGift.setCreateTime(priGift.getCreateTime());
        groupGift.setValidTime(priGift.getValidTime());
        history.setMeta(JSONObject.toJSONString(groupGift));

        // The history is attributed to the sender. The nickname and avatar are copied only when
        // the history is a GroupMsgHistory.
        history.setFriendJid(String.valueOf(groupGift.getFromUid()));
        if (history instanceof GroupMsgHistory) {
            ((GroupMsgHistory) history).setFriendUsername(groupGift.getFromNickname());
            ((GroupMsgHistory) history).setFriendHeadimgurl(groupGift.getFromHeadImgUrl());
        }

        // Sender is compared with UserSession.userUid at parse time. Own gifts are stored read and
        // outgoing, others unread and incoming.
        if (groupGift.getFromUid() == UserSession.userUid) {
            history.setUnread(ReadStatus.read.code);
            history.setIsOut(MessageDirection.isOut.code);
        } else {
            history.setUnread(ReadStatus.unRead.code);
            history.setIsOut(MessageDirection.isReceive.code);
        }
        // Points the conversation's last uid and nickname at the gift sender.
        msgAction.setLastUid(groupGift.getFromUid());
        msgAction.setLastNickname(groupGift.getFromNickname());
    }
}
