package com.selvolio.needu.lib.im.message3;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessagePriority;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message.MessageParser;
import com.selvolio.needu.lib.im.model.IMModelHelper;
import com.selvolio.needu.lib.im.model.IMTO;

/**
 * Sends to one IM conversation: a friend (chat type 1) or a group, circle or room (2 to 5, the peer
 * then carries the group id with its "circle" or "chatroom" prefix). The message can be an IMText,
 * IMFace, IMImage, IMSound, a protobuf IMMessage or a ready TIMMessage (see IMModelHelper). Most
 * sends first store the message locally as "sending" (through MessageParser and the IMTO), so the
 * chat shows it at once; a MessageSendCallback then finds that row by the message id and records
 * the result.
 */
public class MessageSender {

    /** Asked before each checked send; true drops the message. */
    public interface BlockChecker {
        boolean isBlocked();
    }

    private final String peer;
    private final TIMConversationType conversationType;
    private final int chatType;
    private BlockChecker blockChecker;

    public MessageSender(String peer, int chatType) {
        this(peer, chatType == 1 ? TIMConversationType.C2C : TIMConversationType.Group, chatType);
    }

    public MessageSender(String peer, TIMConversationType conversationType, int chatType) {
        this.peer = peer;
        this.conversationType = conversationType;
        this.chatType = chatType;
    }

    public void setBlockChecker(BlockChecker blockChecker) {
        this.blockChecker = blockChecker;
    }

    public TIMConversation getConversation() {
        return TIMManager.getInstance().getConversation(conversationType, peer);
    }

    public void sendNormal(Object message, TIMValueCallBack callback, IMTO to) {
        if (isBlocked()) {
            return;
        }
        TIMMessage msg = toTIMMessage(message);
        if (msg != null) {
            saveLocal(msg, callback, to);
            getConversation().sendMessage(msg, callback);
        }
    }

    /** online sends a message the IM does not keep for users who are offline. */
    public void sendOnline(Object message, TIMValueCallBack callback, IMTO to, boolean online) {
        if (isBlocked()) {
            return;
        }
        TIMMessage msg = toTIMMessage(message);
        if (msg == null) {
            return;
        }
        saveLocal(msg, callback, to);
        if (online) {
            getConversation().sendOnlineMessage(msg, callback);
        } else {
            getConversation().sendMessage(msg, callback);
        }
    }

    public void sendWithPriority(Object message, TIMValueCallBack callback, IMTO to, TIMMessagePriority priority) {
        if (isBlocked()) {
            return;
        }
        TIMMessage msg = toTIMMessage(message);
        if (msg != null) {
            msg.setPriority(priority);
            saveLocal(msg, callback, to);
            getConversation().sendMessage(msg, callback);
        }
    }

    /** Sends again a stored message: the callback updates the row of msgId, nothing new is stored. */
    public void sendWithText(Object message, TIMValueCallBack callback, IMTO to, String msgId) {
        if (isBlocked()) {
            return;
        }
        TIMMessage msg = toTIMMessage(message);
        if (msg != null) {
            prepare(callback, msgId);
            getConversation().sendMessage(msg, callback);
        }
    }

    /** A control message (revocation): not stored locally. */
    public void sendSilently(Object message, TIMValueCallBack callback, IMTO to) {
        sendWithoutCheck(message, callback, to);
    }

    /** Not stored locally, and sent whatever the block checker says (read receipts). */
    public void sendWithoutCheck(Object message, TIMValueCallBack callback, IMTO to) {
        TIMMessage msg = toTIMMessage(message);
        if (msg != null) {
            prepare(callback, msg.getMsgId());
            getConversation().sendMessage(msg, callback);
        }
    }

    /** A heartbeat: no target user, not stored. */
    public void send(Object message, TIMValueCallBack callback) {
        TIMMessage msg = toTIMMessage(message);
        if (msg != null) {
            getConversation().sendMessage(msg, callback);
        }
    }

    private boolean isBlocked() {
        return blockChecker != null && blockChecker.isBlocked();
    }

    private static TIMMessage toTIMMessage(Object message) {
        Object[] converted = IMModelHelper.getInstance().getTIMMessage(message);
        return converted == null ? null : (TIMMessage) converted[0];
    }

    private void prepare(TIMValueCallBack callback, String msgId) {
        if (callback instanceof MessageSendCallback) {
            ((MessageSendCallback) callback).setChatType(chatType);
            ((MessageSendCallback) callback).setFriendUid(msgId);
        }
    }

    private void saveLocal(TIMMessage msg, TIMValueCallBack callback, IMTO to) {
        prepare(callback, msg.getMsgId());
        if (to != null) {
            AbstractIMMessage local = MessageParser.parse(msg, to, chatType);
            if (local != null) {
                local.handleIncoming();
            }
        }
    }
}
