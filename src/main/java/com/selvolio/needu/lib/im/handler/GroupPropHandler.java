/*
 * Turns a prop given to a whole group into a group history entry. parseContent decodes
 * IMPropSendGroupAll and copies the circle, sender and prop fields into a StoreTools object
 * serialized as JSON meta. It then sets read state and direction by comparing the sender with the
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
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.model.StoreTools;

/**
 * 群内道具赠送通知
 *
 */
public class GroupPropHandler extends AbstractIMMessage {

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 61;
    }


    public GroupPropHandler(BaseMessageWrapper data) {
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
        Message.IMPropSendGroupAll imSendGift = Message.IMPropSendGroupAll.parseFrom(data.imMessage.getBody());
        StoreTools groupGift = new StoreTools();
        groupGift.setCircleId(imSendGift.getCircleId());
        groupGift.setFromUid(imSendGift.getFromUid());
        groupGift.setFromNickname(imSendGift.getFromNickname());
        groupGift.setFromHeadImgUrl(imSendGift.getFromHeadImgUrl());
        // Payload prop fields map onto StoreTools' own names: propId to id, propName to name,
        // propImg to img.
        groupGift.setId(imSendGift.getPropId());
        groupGift.setName(imSendGift.getPropName());
        groupGift.setImg(imSendGift.getPropImg());
        groupGift.setNum(imSendGift.getNum());
        groupGift.setGrabId(imSendGift.getGrabId());
        groupGift.setGif(imSendGift.getGif());
        groupGift.setWebp(imSendGift.getWebp());
        // The bean value is passed straight to setBean, without the empty-string concatenation the
        // circle gift handlers use.
        groupGift.setBean(imSendGift.getBean());
        groupGift.setSvga(imSendGift.getSvga());
        history.setMeta(JSONObject.toJSONString(groupGift));
        // The friend jid is the sender's uid even when the current user sent the prop.
        history.setFriendJid(String.valueOf(groupGift.getFromUid()));
        if (history instanceof GroupMsgHistory) {
            ((GroupMsgHistory) history).setFriendUsername(groupGift.getFromNickname());
            ((GroupMsgHistory) history).setFriendHeadimgurl(groupGift.getFromHeadImgUrl());
        }
        // Example: with current uid 12, a prop from uid 12 is read and outgoing; one from uid 55
        // is unread and incoming.
        if (groupGift.getFromUid() == UserSession.userUid) {
            history.setUnread(ReadStatus.read.code);
            history.setIsOut(MessageDirection.isOut.code);
        } else {
            history.setUnread(ReadStatus.unRead.code);
            history.setIsOut(MessageDirection.isReceive.code);
        }
        // msgAction's last uid and nickname are the prop sender in both cases.
        msgAction.setLastUid(groupGift.getFromUid());
        msgAction.setLastNickname(groupGift.getFromNickname());

    }

}
