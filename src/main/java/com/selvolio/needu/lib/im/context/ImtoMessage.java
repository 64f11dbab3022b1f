/*
 * Fills the wrapper fields from an IMTO model, with the chat type supplied by the caller. Group,
 * circle and chat-room chats use the group id as peer and the member uid as sender. Any other type
 * uses the uid for both. Names, avatars and friend fields are copied from the model. Circle chats
 * prefer the name card stored in the database.
 */
package com.selvolio.needu.lib.im.context;

import android.text.TextUtils;

import com.tencent.imsdk.TIMMessage;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.lib.im.model.IMTO;

public class ImtoMessage extends BaseMessageWrapper {
    public IMTO imto;

    public ImtoMessage(TIMMessage msg, IMTO imto, int chatType) {
        super(msg);
        this.imto = imto;
        // Set here, before process runs, because parseDetail branches on it.
        this.chatType = chatType;
    }

    @Override
    protected void parseDetail() {
        // Without a model, every detail field stays unset and parseMessage still runs with a null
        // sender.
        if (imto==null){
            return;
        }
        if (chatType==3 || chatType==2 || chatType==4){
            peer = sender = imto.getGroupId();
            sender = imto.getUid();
            groupRole = imto.groupRole;
        }else {
            peer = sender = imto.getUid();
        }
        // Circle chats prefer the stored group name card and fall back to the model name. If the
        // lookup throws, nickName stays unset.
        if (chatType == 3) {
            try {
                GroupDetailInfo groupIndo = ChatDbManager.getInstance().findGroup(imto.getGroupId());
                if (groupIndo != null && !TextUtils.isEmpty(groupIndo.getName_card())) {
                    nickName = groupIndo.getName_card();
                } else {
                    nickName = imto.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            nickName = imto.getName();
        }
        avatarUrl = imto.getHeadUrl();
        friendUid = imto.getFriendUid();
        friendName = imto.getFriendName();
        friendHeadUrl = imto.getFriendHeadUrl();
        friendSex = imto.getFriendSex();
    }
}
