/*
 * Fills the wrapper fields from a message's own conversation. It works out peer, sender and
 * chatType from the conversation type and markers inside the group id. When the conversation is
 * missing or invalid, it uses the message's custom string and custom int instead. For group
 * messages it also reads the sender's name card and role. Own messages and a few special sender
 * ids get a fixed sender or nickname.
 */
package com.selvolio.needu.lib.im.context;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.selvolio.needu.module.common.helper.UserSession;

public class ConversationMessage extends BaseMessageWrapper {

    public ConversationMessage(TIMMessage msg) {
        super(msg);
    }

    @Override
    public void parseDetail() {
        if (timMessage==null){
            return;
        }
        TIMConversation conversation = timMessage.getConversation();
        // A null or Invalid conversation makes every later step use the message's custom fields
        // instead of the conversation.
        boolean invalidConversation = conversation == null || conversation.getType() == TIMConversationType.Invalid;
        int customInt = timMessage.getCustomInt();
        if (customInt == -10) {
            visibility = 0;
        }
        // An empty conversation peer becomes "" rather than null, so the indexOf checks below are
        // safe on it.
        peer = invalidConversation ? timMessage.getCustomStr() : TextUtils.isEmpty(conversation.getPeer()) ? "" : conversation.getPeer();
        sender = peer;
        if (!invalidConversation && conversation.getType() == TIMConversationType.C2C) {
            chatType = 1;
        } else if (!invalidConversation && conversation.getType() == TIMConversationType.Group) {
            // Markers are checked in this order. "circle" and "chatroom" are removed from peer, so
            // "circle123" gives peer "123" and chatType 3. A "chongding" peer keeps its marker and
            // becomes type 5.
            if (peer.indexOf("circle") != -1) {
                peer = peer.replace("circle", "");
                chatType = 3;
            } else if (peer.indexOf("chatroom") != -1) {
                peer = peer.replace("chatroom", "");
                chatType = 4;
            }else if (peer.indexOf("chongding") != -1){
                chatType = 5;
            } else {
                chatType = 2;
            }
            sender = timMessage.getSender();
            TIMGroupMemberInfo gmInfo = timMessage.getSenderGroupMemberProfile();
            if (gmInfo != null) {
                //nickName
                if (conversation.getType() == TIMConversationType.Group) {
                    // An empty name card keeps the current nickName, which stays null unless set
                    // earlier.
                    nickName = TextUtils.isEmpty(gmInfo.getNameCard()) ? nickName : gmInfo.getNameCard();
                }
                //role
                if (gmInfo.getRole() == 400) {
                    groupRole = 1;
                } else if (gmInfo.getRole() == 300) {
                    groupRole = 2;
                } else {
                    groupRole = 0;
                }
            }
        } else {
            // Custom ints -1 to -4 map to chatType 1 to 4. Any other value leaves chatType at 0. A
            // valid conversation that is neither C2C nor Group also leaves it at 0.
            if (invalidConversation) {
                if (!TextUtils.isEmpty(timMessage.getSender())) {
                    sender = timMessage.getSender();
                }
                if (customInt == -1) {
                    chatType = 1;
                } else if (customInt == -2) {
                    chatType = 2;
                } else if (customInt == -3) {
                    chatType = 3;
                } else if (customInt == -4) {
                    chatType = 4;
                }
            }
        }
        // An own message takes the user's uid as sender, but with an invalid conversation only
        // when the custom-string peer is the user's own uid.
        if (!invalidConversation || TextUtils.equals(UserSession.getUidString(), peer)) {
            if (timMessage.isSelf()) {
                sender = UserSession.getUidString();
            }
        }
        // This runs last, so these fixed names replace any group name card.
        if (UserSession.isAssistantId(sender)) {
            nickName = "NeedU";
        } else if (UserSession.isSecondSpecialId(sender)) {
            nickName = "法官";
        }
    }
}
