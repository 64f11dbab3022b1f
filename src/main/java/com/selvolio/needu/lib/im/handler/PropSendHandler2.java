/*
 * Handles a prop-send message. parseContent decodes the body into a StoreTools object stored as
 * JSON meta, then sets the record's friend, direction and read state from the message's fromUid.
 * It also records the last sender's uid and nickname on msgAction. dispatch runs all four steps,
 * dispatchLite only saveRemote and notifyUnread, and the message and item types are fixed at 0 and
 * 60.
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

public class PropSendHandler2 extends AbstractIMMessage {

    public PropSendHandler2(BaseMessageWrapper data) {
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
        Message.IMPropSendGroupSingle prop =
                Message.IMPropSendGroupSingle.parseFrom(data.imMessage.getBody());
        StoreTools tool = new StoreTools();
        tool.setCircleId(prop.getCircleId());
        tool.setFromUid(prop.getFromUid());
        tool.setFromNickname(prop.getFromNickname());
        tool.setFromHeadImgUrl(prop.getFromHeadImgUrl());
        tool.setToNickname(prop.getToNickname());
        tool.setToUid(prop.getToUid());
        tool.setToHeadImgUrl(prop.getToHeadImgUrl());
        tool.setId(prop.getPropId());
        tool.setName(prop.getPropName());
        tool.setImg(prop.getImg());
        tool.setNum(prop.getNum());
        // The message's days value is stored as validTime.
        tool.setValidTime(prop.getDays());
        tool.setGif(prop.getGif());
        tool.setWebp(prop.getWebp());
        tool.setBean(prop.getBean());
        tool.setUniqueId(prop.getUniqueId());
        tool.setSvga(prop.getSvga());
        history.setMeta(JSONObject.toJSONString(tool));
        // friendJid becomes the sender's uid as text, so fromUid 1024 gives "1024", even when the
        // current user is the sender.
        history.setFriendJid(String.valueOf(tool.getFromUid()));
        // Only GroupMsgHistory records get the sender's nickname and avatar; other history types
        // carry just the uid.
        if (history instanceof GroupMsgHistory) {
            ((GroupMsgHistory) history).setFriendUsername(tool.getFromNickname());
            ((GroupMsgHistory) history).setFriendHeadimgurl(tool.getFromHeadImgUrl());
        }
        // A prop sent by the logged-in user is stored as outgoing and already read; any other
        // sender makes it incoming and unread. Either way, the direction the record had before is
        // replaced.
        if (tool.getFromUid() == UserSession.userUid) {
            history.setUnread(ReadStatus.read.code);
            history.setIsOut(MessageDirection.isOut.code);
        } else {
            history.setUnread(ReadStatus.unRead.code);
            history.setIsOut(MessageDirection.isReceive.code);
        }
        msgAction.setLastUid(tool.getFromUid());
        msgAction.setLastNickname(tool.getFromNickname());
    }

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 60;
    }
}
