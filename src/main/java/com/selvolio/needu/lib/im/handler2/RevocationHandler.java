/*
 * Marks a stored message as revoked when a revocation notice arrives. dispatch builds the
 * replacement text, then for one-to-one or group chat finds the stored record by msgId, rewrites
 * it as a revoked item keeping its old item type in ext, updates the conversation-list preview,
 * saves both and sends refresh broadcasts. Other chat types, or ids not found in the database,
 * change nothing.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.BaseMsgAction;
import com.selvolio.needu.db.model.GroupMsgAction;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.common.helper.UserSession;

public class RevocationHandler extends BaseNotifyHandler {
    public RevocationHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMRevocation revocation = Message.IMRevocation.parseFrom(data.imMessage.getBody());
        // The actor's name passes through escapeAngleBrackets and then sanitizeLinkNames before
        // the localized suffix is appended; this text becomes both the message content and the
        // list preview.
        String content = HtmlUtils.sanitizeLinkNames(HtmlUtils.escapeAngleBrackets(revocation.getActName())) + AppInitializer.getInstance().getApplication().getString(R.string.someone_revocation_a_message);
        // When the current user did the revoking, the name-based text is replaced by the
        // first-person string, so the escaping above only affects other users' revocations.
        if (revocation.getActUid() == UserSession.userUid) {
            content = AppInitializer.getInstance().getApplication().getString(R.string.you_revocation_a_message);
        }

        String msgId = revocation.getMsgId();

        // chat type 1: one-to-one chat, 3: group chat; item type 57: revoked message
        if (getChatType() == 1) {
            BaseHistory chat = ChatDbManager.getInstance().findMsgByMsgId(msgId);
            if (chat != null) {
                // The record is forced to the receive direction, and its previous item type is
                // saved as text in ext so it stays recoverable; a record of item type 1 ends with
                // ext "1" and item type 57.
                chat.setIsOut(MessageDirection.isReceive.code);
                chat.setExt(chat.getItemType() + "");
                chat.setItemType(57);
                chat.setContent(content);

                // The list entry is looked up by the friend's JID; if none exists, only the
                // message is saved and the refresh gets a null action.
                BaseMsgAction action = ChatDbManager.getInstance().findMsgList(chat.getFriendJid());
                if (action != null) {
                    action.setLastMsg(content);
                    action.setLastItemType(57);
                    ChatDbManager.getInstance().getMsgListDao().createOrUpdate((MsgList) action);
                }

                ChatDbManager.getInstance().saveMsg((MsgHistory) chat);
                sendRefreshBroadcast(chat, action);
            }

        } else if (getChatType() == 3) {
            BaseHistory chat = ChatDbManager.getInstance().findGroupMsgByMsgId(msgId);
            if (chat != null) {
                chat.setIsOut(MessageDirection.isReceive.code);
                chat.setExt(chat.getItemType() + "");
                chat.setItemType(57);
                chat.setContent(content);

                // GroupMsgHistory keeps the group id as a String, so it is converted to int for
                // the action lookup, which also uses the record's own chat type.
                int groupId = NumberParser.getInstance().toInt(((GroupMsgHistory) chat).getGroupId());
                BaseMsgAction action = ChatDbManager.getInstance().findGroupAction(groupId, chat.getChatType());
                if (action != null) {
                    action.setLastMsg(content);
                    action.setLastItemType(57);
                    ChatDbManager.getInstance().getGroupMsgActionDao().createOrUpdate((GroupMsgAction) action);
                }
                ChatDbManager.getInstance().saveGroupMsg((GroupMsgHistory)chat);
                sendRefreshBroadcast(chat, action);
            }
        }
    }

    private void sendRefreshBroadcast(BaseHistory history, BaseMsgAction action) {
        // The record goes out under Message_Action_Msg_Refresh with a key that depends on chat
        // type 1 or 3; for any other type no bundle is made and nothing is sent.
        Bundle bundle = null;
        if (getChatType() == 1) {
            bundle = new Bundle();
            bundle.putParcelable("serializableMsgHistory", history);
        } else if (getChatType() == 3) {
            bundle = new Bundle();
            bundle.putParcelable("serializableGroupMsgHistory", history);
        }

        if (bundle != null) {
            BroadcastHelper.sendBroadcast2(bundle, "Message_Action_Msg_Refresh");
        }

        // A second broadcast, Message_Action_Refresh, goes out only when a conversation-list entry
        // was found.
        if (action != null) {
            Bundle listBundle = null;
            if (getChatType() == 1) {
                listBundle = new Bundle();
                listBundle.putParcelable("serializableMsgList", action);
            } else if (getChatType() == 3) {
                listBundle = new Bundle();
                listBundle.putParcelable("serializableGroupMsgAction", action);
            }

            if (listBundle != null) {
                BroadcastHelper.sendBroadcast2(listBundle, "Message_Action_Refresh");
            }
        }
    }
}
