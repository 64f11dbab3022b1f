/*
 * Records a circle gift-receipt notice in group history only when the logged-in user is its sender
 * or its receiver. parseContent decodes IMCircleReceiveGift and sets emptyText for unrelated
 * notices. Otherwise it fills group id, sent state, direction, read state and the text meant for
 * this user. dispatch checks that flag before running saveRemote and notifyUnread, while
 * dispatchLite runs the same two calls directly.
 */
package com.selvolio.needu.lib.im.handler;

import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 圈子收到礼物，写入群历史消息；与当前用户无关的消息不处理
 */
public class CircleGiftReceiveHandler extends AbstractIMMessage {



    public CircleGiftReceiveHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        // emptyText is set only by parseContent in this class, so this skip takes effect when
        // parsing has already run.
        if (emptyText) return;
        saveRemote();
        notifyUnread();
    }

    @Override
    public void dispatchLite() throws Exception {
        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        Message.IMCircleReceiveGift imCircleReceiveGift = Message.IMCircleReceiveGift.parseFrom(data.imMessage.getBody());
        int circleId=imCircleReceiveGift.getCircleId();
        int uid=imCircleReceiveGift.getUid();
        String content=imCircleReceiveGift.getContent();
        int receive_uid=imCircleReceiveGift.getReceiveUid();
        String receive_content=imCircleReceiveGift.getReceiveContent();
        // Example: with current uid 5, a notice from uid 3 to receive uid 8 is flagged and history
        // is left as it was; if either uid is 5, processing continues.
        if(uid != UserSession.userUid && receive_uid != UserSession.userUid){
            emptyText = true;
            return;
        }
        // When history is not a GroupMsgHistory, nothing beyond the filter flag is changed.
        if (history instanceof GroupMsgHistory) {
            GroupMsgHistory imCircleHistory = (GroupMsgHistory) history;
            imCircleHistory.setGroupId(String.valueOf(circleId));
            imCircleHistory.setState(MessageSendStatus.sent.code);
            // This is true when the current user is the receiver, whether or not also the sender.
            boolean isReceive = receive_uid == UserSession.userUid;
            imCircleHistory.setIsOut(isReceive ? MessageDirection.isReceive.code : MessageDirection.isOut.code );
            imCircleHistory.setUnread(isReceive ? ReadStatus.unRead.code : ReadStatus.read.code);
            // The receiver's text takes priority when the user is both parties: uid 5 to receive
            // uid 5 stores receive_content, while uid 5 to receive uid 8 stores content.
            if(receive_uid == UserSession.userUid){
                imCircleHistory.setContent(receive_content);
            }else if(uid == UserSession.userUid){
                imCircleHistory.setContent(content);
            }else{
                imCircleHistory.setContent("");
            }
        }
    }

    @Override
    public int getItemType() {
        return 26;
    }

    @Override
    public int getMsgType() {
        return 0;
    }


}
