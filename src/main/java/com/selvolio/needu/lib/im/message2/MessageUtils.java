/*
 * Singleton helper that turns Tencent IM messages into the app's chat data and pushes that data on
 * to storage, broadcasts, notifications and events. Element helpers find custom, image, tip or
 * system elements, and custom payloads are decoded from base64 and then parsed as protobuf
 * Message.IMMessage. From a BaseMessageWrapper, buildHistory makes a per-message row and
 * buildMsgAction updates the conversation summary row; chatType 1 takes the one-to-one path, and 2
 * to 5 take group paths. The save, broadcast and notify methods read those rows back through
 * AbstractIMMessage getters, so they must already be set there. History rows that fail to save are
 * kept in a private cache, which addListener drains.
 */
package com.selvolio.needu.lib.im.message2;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.BaseMsgAction;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.GroupMsgAction;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.context.ConversationMessage;
import com.selvolio.needu.lib.im.message.model.MessageDispatcher;
import com.selvolio.needu.lib.im.message.model.MessageInfo;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.MessageFlag;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.chat.ui.fragment.ChatFragment;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MUCChatFragment;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.FaceMapNew;

import java.sql.SQLException;

public class MessageUtils {

    /**
     * Holds MsgHistory rows whose database write failed in saveMessage; only saveMessage adds to
     * it and only addListener reads it.
     */
    private MsgHistoryCache dataStore = new MsgHistoryCache();

    private MessageUtils() {
    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, so
     * creation is lazy and runs once even across threads.
     */
    private static class SingletonHolder {
        private static final MessageUtils instance = new MessageUtils();
    }

    public static MessageUtils getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Scans elements in order and stops at the first TIMCustomElem; a null message or one with no
     * elements gives false.
     */
    public boolean hasCustomElem(TIMMessage message) {
        if (message == null) {
            return false;
        }
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMCustomElem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on the element's reported type rather than its Java class; returns false for a null
     * message or when no element is a group tip.
     */
    public boolean hasGroupTips(TIMMessage message) {
        if (message == null) {
            return false;
        }
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.GroupTips) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasGroupTips, but matching TIMElemType.GroupSystem.
     */
    public boolean hasGroupSystem(TIMMessage message) {
        if (message == null) {
            return false;
        }
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.GroupSystem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first TIMImageElem in array order, or null when none is present.
     */
    public TIMElem findImageElem(TIMElem[] imElemArray) {
        for (TIMElem elem : imElemArray
        ) {
            if (elem instanceof TIMImageElem) {
                return elem;
            }
        }
        return null;
    }

    /**
     * Types 44 and 45, plus the four record types, count as silent. In buildMsgAction they neither
     * raise the unread count nor replace the last sender. For example, 21 is silent through
     * isRecordType, while 0 is not.
     */
    public boolean isSilentType(int itemType) {
        return itemType == 44 || itemType == 45 || getInstance().isRecordType(itemType);
    }



    /**
     * Copies the elements into an array sized from the long element count cast to int. A null
     * message gives null, and a message with no elements gives an empty array.
     */
    public TIMElem[] getElems(TIMMessage message) {
        if (message == null) {
            return null;
        }
        long elementCount = message.getElementCount();
        TIMElem[] elems = new TIMElem[(int) elementCount];
        for (int i = 0; i < elementCount; i++) {
            elems[i] = message.getElement(i);
        }
        return elems;
    }

    /**
     * Array counterpart of getCustomElem: a null array or one without a custom element gives null.
     */
    public TIMCustomElem findCustomElem(TIMElem[] imElemArray) {
        if (imElemArray == null) {
            return null;
        }
        for (TIMElem elem : imElemArray
        ) {
            if (elem instanceof TIMCustomElem) {
                return (TIMCustomElem) elem;
            }
        }
        return null;
    }

    /**
     * The zero-count check returns early, so the loop only runs when there is at least one
     * element; the first custom element wins.
     */
    public TIMCustomElem getCustomElem(TIMMessage timMessage) {
        if (timMessage.getElementCount() == 0) {
            return null;
        }
        for (int i = 0; i < timMessage.getElementCount(); ++i) {
            TIMElem elem = timMessage.getElement(i);
            if (elem instanceof TIMCustomElem) {
                return (TIMCustomElem) elem;
            }
        }
        return null;
    }

    /**
     * The payload bytes become a String using the platform default charset; that string is
     * base64-decoded, and the result is parsed as a protobuf IMMessage. Every exception is
     * swallowed, so null means either no element or a payload that failed to decode or parse.
     */
    public Message.IMMessage parseIMMessage(TIMCustomElem timCustomElem) {
        if (timCustomElem == null) {
            return null;
        }
        try {
            byte[] data = timCustomElem.getData();
            String imMsgString = new String(data);
            byte[] pb = CodecUtil.base64Decode(imMsgString);
            return Message.IMMessage.parseFrom(pb);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Only the first custom element is tried: its result is returned at once, and because the
     * catch sits outside the loop, a parse failure ends the scan with null rather than moving on
     * to later custom elements.
     */
    public Message.IMMessage parseIMMessageFromElems(TIMElem[] imElems) {
        if (imElems == null) {
            return null;
        }
        try {
            for (TIMElem imElem : imElems
            ) {
                if (imElem instanceof TIMCustomElem) {
                    TIMCustomElem timCustomElem = (TIMCustomElem) imElem;
                    byte[] data = timCustomElem.getData();
                    String imMsgString = new String(data);
                    byte[] pb = CodecUtil.base64Decode(imMsgString);
                    return Message.IMMessage.parseFrom(pb);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Maps a message to a short preview string from app resources. Version 210 always gives the
     * mic text, whatever itemType is. Item types without a case, and type 59 with empty content,
     * fall out of the switch and return null, so callers such as getHistorySummary supply their
     * own fallback.
     */
    public String getMessageDescription(int version, int itemType, String content) {
        AppInitializer app = AppInitializer.getInstance();
        Context context = app.getApplication();
        if (version == 210) {
            return context.getString(R.string.im_custom_mic);
        }
        switch (itemType) {
            case 0:
                // Text messages pass through the HTML-and-faces parser, and toString drops the
                // spans. If the parser returns null, the raw content is used instead.
                SpannableStringBuilder spannableMsg = CommonUtils.parseHtmlWithFacesDefaultColor(context, content, false);
                if (spannableMsg != null) {
                    return spannableMsg.toString();
                }
                return content;
            case 27:
            case 35:
                return context.getString(R.string.im_image_text);
            case 1:
                // Face keys are looked up in table 0 here and in table 1 for type 2. A found
                // description D comes back as "[D]"; otherwise the generic face text is used.
                String gifDesc = FaceMapNew.getDescriptionByFaceKey(0, content);
                if (!TextUtils.isEmpty(gifDesc)) {
                    return "[" + gifDesc + "]";
                }
                return context.getString(R.string.im_custom_face);
            case 2:
                String tinyGifDesc = FaceMapNew.getDescriptionByFaceKey(1, content);
                if (!TextUtils.isEmpty(tinyGifDesc)) {
                    return "[" + tinyGifDesc + "]";
                }
                return context.getString(R.string.im_custom_face);
            case 4:
                return context.getString(R.string.im_picture);
            case 32:
                return context.getString(R.string.im_share_media);
            case 33:
                return context.getString(R.string.im_custom_mic);
            case 42:
                return context.getString(R.string.im_card);
            case 3:
                return context.getString(R.string.im_voice);
            case 22:
            case 37:
                return context.getString(R.string.im_custom_face);
            case 14:
                return context.getString(R.string.im_flash_photo);
            case 18:
                return context.getString(R.string.im_send_harem);
            case 13:
                return context.getString(R.string.im_guess_draw);
            case 23:
            case 24:
            case 25:
                return context.getString(R.string.im_send_gift);
            case 19:
                return context.getString(R.string.im_custom_adventure);
            case 10:
                return context.getString(R.string.im_normal_truth);
            case 11:
                return context.getString(R.string.im_secret_truth);
            case 16:
                return context.getString(R.string.im_game_score);
            case 17:
                return context.getString(R.string.im_game_over);
            case 12:
                return context.getString(R.string.im_pkgame);
            case 28:
                return context.getString(R.string.tips_send_random_lovers);
            case 60:
            case 61:
                return context.getString(R.string.im_send_tools);
            case 59:
                if (!TextUtils.isEmpty(content)) {
                    // Content is parsed as a number: 1 selects the "sent tools to you" text, and
                    // any other value selects the "asked you for tools" text.
                    int isNew = NumberParser.getInstance().parseInt(content);
                    if (isNew == 1) {
                        return context.getString(R.string.im_send_tools_to_u);
                    } else {
                        return context.getString(R.string.im_ask_tools_to_u);
                    }
                }
        }
        return null;
    }

    /**
     * Keeps only the first 100 characters. A 150-character string comes back as its first 100, and
     * strings that are null, empty or at most 100 long come back unchanged.
     */
    public String truncateContent(String content) {
        if (!TextUtils.isEmpty(content) && content.length() > 100) {
            return content.substring(0, 100);
        }
        return content;
    }

    /**
     * Each lookup resolves against the application context from AppInitializer, so it needs the
     * app to be initialised and no Activity.
     */
    public String getNewsTitle() {
        AppInitializer app = AppInitializer.getInstance();
        Context context = app.getApplication();
        return context.getString(R.string.im_news_title);
    }

    public String getNewsReceiverText() {
        AppInitializer app = AppInitializer.getInstance();
        Context context = app.getApplication();
        return context.getString(R.string.im_receiver_a_news);
    }

    /**
     * The four item types counted as record messages; isSilentType builds on this set.
     */
    public boolean isRecordType(int type) {
        return (type == 21) || (type == 31) || (type == 29) || (type == 26);
    }

    /**
     * Builds an unsaved history row. Direction, send state and unread flag all follow
     * data.isOther. chatType 1 gives a MsgHistory; 2, 3, 4 and 5 give a GroupMsgHistory; any other
     * chat type gives null.
     */
    public BaseHistory buildHistory(BaseMessageWrapper data) {
        if (data.chatType == 1) {
            MsgHistory history = new MsgHistory();
            history.setMsgId(data.msgId);
            history.setChatType(data.chatType);
            history.setMyJid(UserSession.getUidString());
            // The unique id is stored as a string by concatenating it with "".
            history.setMsgUniqueId("" + data.msgUniqueId);

            // The counterpart is the sender for incoming messages and friendUid for outgoing ones,
            // so friendJid always names the other user.
            String friendUid = data.isOther ? data.sender : data.friendUid;
            history.setFriendJid(friendUid);
            MessageDirection direction = data.isOther ? MessageDirection.isReceive : (MessageDirection.isOut);
            history.setIsOut(direction.code);
            // Incoming messages, and any ConversationMessage wrapper, are stored as sent; other
            // outgoing messages start as normal.
            MessageSendStatus status = data.isOther || data instanceof ConversationMessage
                    ? MessageSendStatus.sent : MessageSendStatus.normal;
            history.setState(status.code);
            ReadStatus readStatus = data.isOther ? ReadStatus.unRead : ReadStatus.read;
            history.setUnread(readStatus.code);
            history.setTimestamp(data.timestamp);
            return history;
        }
        if (data.chatType == 3 || data.chatType == 2 || data.chatType == 4 || data.chatType == 5) {
            GroupMsgHistory history = new GroupMsgHistory();
            history.setMsgId(data.msgId);
            history.setGroupId(data.peer);
            history.setMsgUniqueId("" + data.msgUniqueId);
            history.setChatType(data.chatType);
            history.setMyJid(UserSession.getUidString());
            history.setFriendJid(data.sender);
            history.setFriendHeadimgurl(data.avatarUrl);
            history.setFriendUsername(data.nickName);
            MessageDirection direction = data.isOther ? MessageDirection.isReceive : (MessageDirection.isOut);
            history.setIsOut(direction.code);
            // In the group branch the same condition gives read instead of sent.
            MessageSendStatus status = data.isOther || data instanceof ConversationMessage
                    ? MessageSendStatus.read : MessageSendStatus.normal;
            history.setState(status.code);
            // This override runs after the status above, so a message the SDK marks as the user's
            // own ends as none even when wrapped as a ConversationMessage. This line needs
            // data.timMessage to be non-null.
            if (data.timMessage.isSelf()) {
                history.setState(MessageSendStatus.none.code);
            }

            ReadStatus readStatus = data.isOther ? ReadStatus.unRead : ReadStatus.read;
            history.setUnread(readStatus.code);
            history.setTimestamp(data.timestamp);
            history.setRole(data.groupRole);
            return history;
        }
        return null;
    }

    /**
     * Loads the conversation summary row from ChatDbManager, or creates it, then updates it for
     * this message and returns it without saving. One-to-one rows are keyed by friend uid. Group
     * rows are keyed by the numeric peer and chatType. Any chat type other than 1 to 5 gives null.
     */
    public BaseMsgAction buildMsgAction(AbstractIMMessage message) {
        BaseMessageWrapper data = message.getData();
        int msgType = message.getMsgType();
        int chatType = message.getChatType();
        int itemType = message.getItemType();
        NumberParser np = NumberParser.getInstance();
        if (chatType == 1) {
            String friendUid = data.isOther ? data.sender : data.friendUid;
            MsgList msgList = ChatDbManager.getInstance().findMsgList(friendUid);
            if (msgList == null) {
                msgList = new MsgList();
            } else {
                // The old last timestamp is copied into lastTimestampAgo before it may be
                // overwritten below; a newly created row keeps its default.
                msgList.setLastTimestampAgo(msgList.getLastTimestamp());
            }
            // Incoming non-silent messages add 1 to unread. For example, unread 3 plus an incoming
            // text (itemType 0) gives 4, while itemType 44 leaves it at 3.
            if (data.isOther && !isSilentType(itemType)) {
                int unread = msgList.getUnread() + 1;
                msgList.setUnread(unread);
            }
            msgList.setNickname(data.isOther ? data.nickName : data.friendName);
            msgList.setMyJid(UserSession.getUidString());
            msgList.setFriendJid(data.isOther ? data.sender : data.friendUid);
            msgList.setFriendSex(data.friendSex);
            msgList.setPortraitUrl(data.isOther ? data.avatarUrl : data.friendHeadUrl);
            msgList.setMsgType(msgType);
            msgList.setChatType(chatType);
            msgList.setLastType(itemType);
            // The last timestamp only moves forward and is never set by types 44 or 45, so a late,
            // older message does not rewind the conversation's sort time.
            if (data.timestamp > msgList.getLastTimestamp()) {
                if (itemType != 44 && itemType != 45) {
                    msgList.setLastTimestamp(data.timestamp);
                }
            }
            // Special messages overwrite the count just raised with the read code.
            if (data.isSpecial) {
                msgList.setUnread(ReadStatus.read.code);
            }
            return msgList;
        } else if (chatType == 3) {
            GroupDetailInfo groupInfo = ChatDbManager.getInstance().findGroup(data.peer);
            // data.peer must be a numeric group id, since it is parsed with NumberParser for this
            // lookup and for the circle and uid fields below.
            GroupMsgAction msgAction = ChatDbManager.getInstance().findGroupAction(np.parseInt(data.peer), data.chatType);
            if (msgAction == null) {
                msgAction = new GroupMsgAction();
            } else {
                msgAction.setLastTimestampAgo(msgAction.getLastTimestamp());
            }
            if (data.isOther && !isSilentType(itemType)) {
                // Group unread rises by data.visibility rather than 1, so the sender's visibility
                // value sets how much one message counts.
                int unread = msgAction.getUnread() + data.visibility;
                msgAction.setUnread(unread);
            }
            // Circle id, image and name are copied only when group details exist locally;
            // otherwise the row keeps whatever it already held.
            if (groupInfo != null) {
                msgAction.setCircleId(groupInfo.getCircle_id());
                msgAction.setCircleImage(groupInfo.getCircle_head_img_icon());
                msgAction.setCircleName(groupInfo.getCircle_name());
            }
            msgAction.setChatType(chatType);
            msgAction.setMyUid(np.parseInt(UserSession.getUidString()));
            // Silent types leave the last sender uid and nickname as they were, so the preview
            // keeps naming the last real speaker.
            if (!MessageUtils.getInstance().isSilentType(itemType)) {
                msgAction.setLastUid(np.parseInt(data.sender));
                msgAction.setLastNickname(data.nickName);
            }
            msgAction.setLastItemType(itemType);
            msgAction.setLastMsgType(msgType);
            if (data.timestamp > msgAction.getLastTimestamp()) {
                if (itemType != 44 && itemType != 45) {
                    msgAction.setLastTimestamp(data.timestamp);
                }
            }
            // If this group is the one the user has open, the unread count is set to the read
            // code.
            if (TextUtils.equals(data.peer, UserSession.openGroupId)) {
                msgAction.setUnread(ReadStatus.read.code);
            }
            return msgAction;
        } else if (data.chatType == 2 || data.chatType == 4 || data.chatType == 5) {
            GroupMsgAction msgAction = ChatDbManager.getInstance().findGroupAction(np.parseInt(data.peer), data.chatType);
            if (msgAction == null) {
                msgAction = new GroupMsgAction();
            }
            if (data.isOther && !isSilentType(itemType)) {
                int unread = msgAction.getUnread() + 1;
                msgAction.setUnread(unread);
            }
            // For chat types 2, 4 and 5 the circle id is the parsed peer, and the image and name
            // are cleared to empty strings.
            msgAction.setCircleId(NumberParser.getInstance().parseInt(data.peer));
            msgAction.setCircleImage("");
            msgAction.setCircleName("");
            msgAction.setChatType(chatType);
            msgAction.setMyUid(np.parseInt(UserSession.getUidString()));
            if (!MessageUtils.getInstance().isSilentType(itemType)) {
                msgAction.setLastUid(np.parseInt(data.sender));
                msgAction.setLastNickname(data.nickName);
            }
            msgAction.setLastItemType(itemType);
            msgAction.setLastMsgType(msgType);
            if (data.timestamp > msgAction.getLastTimestamp()) {
                if (itemType != 44 && itemType != 45) {
                    msgAction.setLastTimestamp(data.timestamp);
                }
            }
            if (TextUtils.equals(data.peer, UserSession.openMucGroupId)) {
                msgAction.setUnread(ReadStatus.read.code);
            }
            // lastTimestampAgo here comes from the in-memory MUCChatFragment.groupTimestamps map
            // instead of the stored row, using 0 when the peer has no entry. The map is then given
            // the current timestamp on every call, including calls for silent types.
            Long ts = MUCChatFragment.groupTimestamps.get(data.peer);
            long s = ts == null ? 0 : ts;
            msgAction.setLastTimestampAgo(s);
            MUCChatFragment.groupTimestamps.put(data.peer, data.timestamp);
            return msgAction;
        }
        return null;
    }

    /**
     * Sends the history and summary rows as parcelables under fixed keys, with the action name
     * chosen by direction. A missing history stops the broadcast, but a null summary is still put
     * into the Bundle.
     */
    public void broadcastMessageAction(AbstractIMMessage abstractIMMessage) {
        if (abstractIMMessage == null || abstractIMMessage.getHistory() == null) {
            return;
        }
        try {
            Bundle args = new Bundle();
            args.putParcelable("serializableMsgHistory", abstractIMMessage.getHistory());
            args.putParcelable("serializableMsgList", abstractIMMessage.getMsgAction());
            if (abstractIMMessage.getData().isOther) {
                BroadcastHelper.sendBroadcast2(args, "Message_Action_Receive");
            } else {
                BroadcastHelper.sendBroadcast2(args, "Message_Action_Send");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group twin of broadcastMessageAction, differing only in its Bundle keys and action names.
     */
    public void broadcastGroupMessageAction(AbstractIMMessage abstractIMMessage) {
        if (abstractIMMessage == null || abstractIMMessage.getHistory() == null) {
            return;
        }
        try {
            Bundle args = new Bundle();
            args.putParcelable("serializableGroupMsgHistory", abstractIMMessage.getHistory());
            args.putParcelable("serializableGroupMsgAction", abstractIMMessage.getMsgAction());
            if (abstractIMMessage.getData().isOther) {
                BroadcastHelper.sendBroadcast2(args, "Group_Message_Action_Receive");
            } else {
                BroadcastHelper.sendBroadcast2(args, "Group_Message_Action_Send");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-to-one only: the summary is cast to MsgList, and a failed cast is caught and printed. A
     * notification is shown for incoming messages unless the message is special and ChatFragment
     * is resumed at the same time. An empty nickname is passed as "".
     */
    public void notifyMessage(AbstractIMMessage abstractIMMessage) {
        if (abstractIMMessage == null || (abstractIMMessage.getMsgAction() == null)) {
            return;
        }
        try {
            MsgList msgList = (MsgList) abstractIMMessage.getMsgAction();
            if (!abstractIMMessage.getData().isSpecial || !ChatFragment.resumed) {
                if (abstractIMMessage.getData().isOther) {
                    NotificationHelper.showMessageNotification(TextUtils.isEmpty(msgList.getNickname()) ? "" : msgList.getNickname(), msgList.getFriendJid(), msgList.getLastMsg(), msgList.getMsgType(), msgList.getLastType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First reads the group's msg_notify flag, and a no-notify flag ends the call. If that lookup
     * throws, forbid stays false and the notification path continues. A notification is shown only
     * for incoming messages in a group with a positive circle id that is not the currently open
     * group.
     */
    public void notifyGroupMessage(AbstractIMMessage abstractIMMessage) {
        if (abstractIMMessage == null || (abstractIMMessage.getMsgAction() == null)) {
            return;
        }
        boolean forbid = false;
        try {
            GroupDetailInfo groupDetailInfo = ChatDbManager.getInstance().findGroup(abstractIMMessage.getData().peer);
            if (groupDetailInfo != null) {
                int msg_notify = groupDetailInfo.getMsg_notify();
                if (msg_notify == MessageFlag.MSG_FLAG_NO_NOTIFY.code) {
                    forbid = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (forbid) {
            return;
        }
        try {
            GroupMsgAction msgAction = (GroupMsgAction) abstractIMMessage.getMsgAction();
            if (msgAction.getCircleId() <= 0) {
            } else if (!TextUtils.equals(String.valueOf(msgAction.getCircleId()), UserSession.openGroupId) && abstractIMMessage.getData().isOther) {
                String lastMsg = msgAction.getLastMsg();
                // The escaped sender nickname is prefixed unless lastMsg already starts with it.
                // Nickname N and message M give "N: M", while a message already starting with N is
                // left as it is.
                if (!TextUtils.isEmpty(msgAction.getLastNickname()) && msgAction.getLastMsg() != null
                        && !msgAction.getLastMsg().startsWith(msgAction.getLastNickname())) {
                    lastMsg = HtmlUtils.sanitizeLinkNames(HtmlUtils.escapeAngleBrackets(msgAction.getLastNickname())) + ": " + msgAction.getLastMsg();
                }
                NotificationHelper.showChatNotification(msgAction.getCircleName(), String.valueOf(msgAction.getCircleId()), lastMsg, msgAction.getLastMsgType(), msgAction.getLastItemType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lighter notification for chats tracked by openMucGroupId: nothing is shown when that group
     * is open or the message is outgoing. The escaped nickname is joined to the message with no
     * separator, and an empty nickname leaves just the message.
     */
    public void notifyGroupMessageSimple(AbstractIMMessage abstractIMMessage) {
        if (abstractIMMessage == null || (abstractIMMessage.getMsgAction() == null)) {
            return;
        }
        try {
            GroupMsgAction msgAction = (GroupMsgAction) abstractIMMessage.getMsgAction();
            if (TextUtils.equals(String.valueOf(msgAction.getCircleId()), UserSession.openMucGroupId)) {
            } else if (abstractIMMessage.getData().isOther) {
                String info = TextUtils.isEmpty(msgAction.getLastNickname()) ?
                        msgAction.getLastMsg() : HtmlUtils.sanitizeLinkNames(HtmlUtils.escapeAngleBrackets(msgAction.getLastNickname())) + "" + msgAction.getLastMsg();
                NotificationHelper.showSimpleNotification("", info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * History and summary are written in separate try blocks, so a failed history write does not
     * stop the summary write. Only a failed history row is kept in dataStore for later draining,
     * and each failure is also tracked. Only SQLException is caught, so other exceptions, such as
     * a failed cast, reach the caller.
     */
    public void saveMessage(AbstractIMMessage abstractIMMessage) {
        try {
            MsgHistory msgHistory = (MsgHistory) abstractIMMessage.getHistory();
            ChatDbManager.getInstance().getMsgHistoryDao().createOrUpdate(msgHistory);
        } catch (SQLException e) {
            dataStore.add((MsgHistory) abstractIMMessage.getHistory());
            e.printStackTrace();
            Analytics.getInstance().track("error", "", "his err:" + e.getMessage(), 3);
        }
        try {
            MsgList msgAction = (MsgList) abstractIMMessage.getMsgAction();
            ChatDbManager.getInstance().saveMsgList(msgAction);
        } catch (SQLException e) {
            e.printStackTrace();
            Analytics.getInstance().track("error", "", "act err:" + e.getMessage(), 3);
        }
    }

    /**
     * Unlike saveMessage, one try block covers both writes, so a failed history write skips the
     * summary write. Failed rows are not cached, and the summary is written through the DAO
     * directly rather than through saveMsgList.
     */
    public void saveMessageIf(AbstractIMMessage abstractIMMessage, boolean saveHistory, boolean saveAction) {
        try {
            if (saveHistory) {
                MsgHistory msgHistory = (MsgHistory) abstractIMMessage.getHistory();
                ChatDbManager.getInstance().getMsgHistoryDao().createOrUpdate(msgHistory);
            }
            if (saveAction) {
                MsgList msgAction = (MsgList) abstractIMMessage.getMsgAction();
                ChatDbManager.getInstance().getMsgListDao().createOrUpdate(msgAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One try block covers both writes, so if the history write throws, the group summary is not
     * written either; nothing is cached.
     */
    public void saveGroupMessage(AbstractIMMessage abstractIMMessage) {
        try {
            GroupMsgHistory msgHistory = (GroupMsgHistory) abstractIMMessage.getHistory();
            ChatDbManager.getInstance().getGroupMsgHistoryDao().createOrUpdate(msgHistory);
            GroupMsgAction msgAction = (GroupMsgAction) abstractIMMessage.getMsgAction();
            ChatDbManager.getInstance().getGroupMsgActionDao().createOrUpdate(msgAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * msgType is passed as getMessageDescription's version, so a msgType of 210 always gives the
     * mic text. If no description is found, the content with HTML stripped is used, and the result
     * is cut to 100 characters. A null history or empty text gives null.
     */
    public String getHistorySummary(BaseHistory msgHistory) {
        String summary = null;
        if (msgHistory != null) {
            summary = getInstance().getMessageDescription(msgHistory.getMsgType(),
                    msgHistory.getItemType(), msgHistory.getContent());

            if (TextUtils.isEmpty(summary)) {
                summary = HtmlUtils.stripHtml(msgHistory.getContent());
            }
        }
        if(!TextUtils.isEmpty(summary)){
            return getInstance().truncateContent(summary);
        }
        return null;
    }

    /**
     * Special messages are dropped here; all others are posted to MessageDispatcher through
     * postMessageEvent.
     */
    public void postEventIfUnmuted(AbstractIMMessage abstractIMMessage) {
        if (abstractIMMessage == null) return;
        if (abstractIMMessage.getData().isSpecial) {
            return;
        }
        postMessageEvent(abstractIMMessage);
    }

    /**
     * Same checks and effect as postEventIfUnmuted.
     */
    public void postEventIfUnmutedAlt(AbstractIMMessage abstractIMMessage) {
        if (abstractIMMessage == null) return;
        if (abstractIMMessage.getData().isSpecial) {
            return;
        }
        postMessageEvent(abstractIMMessage);
    }

    /**
     * The parameters are stored as given: itemType goes into info.chatType and status into
     * info.direction. visibility is left at its default, and any dispatch exception is printed and
     * swallowed.
     */
    public void postCustomEvent(int msgType, int itemType, int status, String peer, boolean isSpecial) {
        try {
            MessageInfo info = new MessageInfo();
            info.msgType = msgType;
            info.direction = status;
            info.peer = peer;
            info.chatType = itemType;
            info.isSpecial = isSpecial;
            MessageDispatcher.onChatMessage(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies type, direction, peer, chat type, special flag and visibility from the message into a
     * MessageInfo for MessageDispatcher. Exceptions are printed rather than thrown.
     */
    private void postMessageEvent(AbstractIMMessage abstractIMMessage) {
        try {
            MessageInfo info = new MessageInfo();
            info.msgType = abstractIMMessage.getMsgType();
            MessageDirection direction = abstractIMMessage.getData().isOther ? MessageDirection.isReceive : MessageDirection.isOut;
            info.direction = direction.code;
            info.peer = abstractIMMessage.getData().peer;
            info.chatType = abstractIMMessage.getChatType();
            info.isSpecial = abstractIMMessage.getData().isSpecial;
            info.visibility = abstractIMMessage.getData().visibility;
            MessageDispatcher.onChatMessage(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the key and callback to the cache's drainHistory; this is the only path by which rows
     * cached by saveMessage leave this class.
     */
    public void addListener(String callbackKey, MsgHistoryCache.HistoryCallback callback) {
        dataStore.drainHistory(callbackKey, callback);
    }

    /**
     * Looks up the lovers user info by uid, falling back to the second store.
     */
    public WELoversUserInfo getLoversUserInfo(String uid) {
        WELoversUserInfo info = AppInitializer.getInstance().loverMessageHelper.find(uid);
        if (info == null) {
            info = AppInitializer.getInstance().sweetMessages.getItem(uid);
        }
        // Null when neither loverMessageHelper nor sweetMessages holds the uid.
        return info;
    }

    /**
     * Looks up the conversation summary held by AppInitializer's messageHelper for this partner.
     */
    public MsgList getMsgList(String partner) {
        return AppInitializer.getInstance().messageHelper.find(partner);
    }

}
