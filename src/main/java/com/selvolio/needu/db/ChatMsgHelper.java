/*
 * Builds single-chat and group-chat record objects stamped with the current user's id, saves them
 * through ChatDbManager's DAOs, and announces them by local broadcast. The usual path is to create
 * a history object and its session object, save the pair, then broadcast the same pair.
 * createMsgList and createGroupMsgAction start from a stored row when one is found, so the later
 * createOrUpdate rewrites that row rather than adding another. DATE_FORMAT and userUtils are
 * static and shared by every caller.
 */
package com.selvolio.needu.db;

import android.os.Bundle;
import android.text.TextUtils;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.GroupMsgAction;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.common.helper.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatMsgHelper {
	/**
	 * Turns a send time in milliseconds into the display text stored in a history row's chatDate.
	 */
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());

	public static NumberParser userUtils = NumberParser.getInstance();

	/**
	 * Parameter names and fields do not line up one to one: chatType goes to msgType, sendType
	 * goes to itemType, and the row's own chatType is fixed.
	 */
	public static MsgHistory createMsgHistory(String friendJid, int chatType, int sendType, String content, long sendTime, int isOutgoing, int status) {
		MsgHistory message = new MsgHistory();
		message.setMyJid(UserSession.getUidString());
		message.setFriendJid(friendJid);
		message.setIsOut(isOutgoing);
		message.setMsgType(chatType);
		// Single-chat history rows always get chat type 0, while createMsgList gives the session
		// row chat type 1.
		message.setChatType(0);
		message.setItemType(sendType);
		message.setContent(content);
		message.setTimestamp(sendTime);
		message.setState(status);
		// A send time of 0 gives an empty chatDate instead of a date formatted from the epoch.
		message.setChatDate(sendTime == 0L ? "" : DATE_FORMAT.format(new Date(sendTime)));
		return message;
	}

	public static MsgList createMsgList(String nickname, String friendJid, int chatType, int sendType, String content, long sendTime) {
		// Looks up the existing session for this friend; null means there is none yet, so a fresh
		// MsgList is filled in below.
		MsgList session = ChatDbManager.getInstance().findMsgList(friendJid);
		if (session == null) {
			session = new MsgList();
		}
		session.setMyJid(UserSession.getUidString());
		session.setFriendJid(friendJid);
		session.setMsgType(chatType);
		session.setChatType(1);
		session.setNickname(nickname);
		// The portrait URL is cleared on every call, including on a session that was just loaded.
		session.setPortraitUrl("");
		// Null or empty content leaves lastMsg as it was, so an existing session keeps its earlier
		// preview.
		if (!TextUtils.isEmpty(content)) {
			session.setLastMsg(CommonUtils.truncateText(content, 100));
		}
		session.setLastType(sendType);
		// A send time of 0 falls back to the current time here, whereas the history row leaves
		// chatDate empty for the same input.
		session.setLastTimestamp(sendTime == 0L ? System.currentTimeMillis() : sendTime);
		return session;
	}

	/**
	 * msgItemType is stored as msgType, msgType as itemType and sendType as chatType; every row
	 * built here is marked read.
	 */
	public static GroupMsgHistory createGroupMsgHistory(String groupId, int msgItemType, int msgType, int sendType,
														String friendJid, String friendName, String friendPic, String content, int isOutgoing,
														int status, long sendTime) {
		GroupMsgHistory message = new GroupMsgHistory();
		message.setGroupId(groupId);
		message.setMyJid(UserSession.getUidString());
		message.setFriendJid(friendJid);
		message.setFriendHeadimgurl(friendPic);
		message.setFriendUsername(friendName);
		message.setIsOut(isOutgoing);
		message.setContent(content);
		message.setChatType(sendType);
		message.setState(status);
		message.setMsgType(msgItemType);
		message.setItemType(msgType);
		message.setUnread(ReadStatus.read.code);
		message.setTimestamp(sendTime);
		return message;
	}

	/**
	 * Builds the same row as createGroupMsgHistory and also sets the friend's treasure
	 * description.
	 */
	public static GroupMsgHistory createGroupMsgHistoryWithTreasure(String groupId, int msgItemType, int msgType, int sendType,
																	String friendJid, String friendName, String friendPic, String content, int isOutgoing,
																	int status, long sendTime, String treasureDesc) {
		GroupMsgHistory message = new GroupMsgHistory();
		message.setGroupId(groupId);
		message.setMyJid(UserSession.getUidString());
		message.setFriendJid(friendJid);
		message.setFriendHeadimgurl(friendPic);
		message.setFriendUsername(friendName);
		message.setIsOut(isOutgoing);
		message.setContent(content);
		message.setChatType(sendType);
		message.setState(status);
		message.setMsgType(msgItemType);
		message.setItemType(msgType);
		message.setUnread(ReadStatus.read.code);
		message.setTimestamp(sendTime);
		message.setFriendTreasureDesc(treasureDesc);
		return message;
	}

	public static GroupMsgAction createGroupMsgAction(String groupId, int msgItemType, int msgType, int sendType,
													  String friendJid, String friendName, String friendPic, String content, long sendTime) {
		// The stored action is looked up by the numeric group id together with sendType, so one
		// group can hold a separate action row for each send type.
		GroupMsgAction session = ChatDbManager.getInstance().findGroupAction(NumberParser.getInstance().parseNumber(groupId), sendType);
		if (session == null) {
			session = new GroupMsgAction();
		}
		session.setChatType(sendType);
		session.setCircleId(userUtils.parseNumber(groupId));
		// Circle image and name are reset to empty on every call, even when an existing row was
		// found.
		session.setCircleImage("");
		session.setCircleName("");
		// With empty content, the previous last message and nickname stay in place, but the last
		// uid, types and timestamp below are still overwritten.
		if (!TextUtils.isEmpty(content)) {
			session.setLastMsg(CommonUtils.limitTextLength(content, 100));
			session.setLastNickname(friendName);
		}
		session.setMyUid(userUtils.parseNumber(UserSession.getUidString()));
		session.setLastUid(userUtils.parseNumber(friendJid));
		session.setLastItemType(msgType);
		session.setLastMsgType(msgItemType);
		// The send time is stored unchanged; unlike createMsgList, a value of 0 is not replaced
		// with the current time.
		session.setLastTimestamp(sendTime);
		return session;
	}

	/**
	 * History is written before the session. Errors are printed and not rethrown, so a failed
	 * session write leaves the history row in place.
	 */
	public static void saveMsgRecords(MsgHistory message, MsgList session) {
		try {
			ChatDbManager.getInstance().getMsgHistoryDao().createOrUpdate(message);
			ChatDbManager.getInstance().getMsgListDao().createOrUpdate(session);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Puts both records in one Bundle under fixed keys, which receivers must read back with the
	 * same names; isOutgoing picks the send or receive action, and any exception is dropped
	 * without a trace.
	 */
	public static void sendMsgBroadcast(MsgHistory message, MsgList session, boolean isOutgoing) {
		try {
			Bundle bundle = new Bundle();
			bundle.putParcelable("serializableMsgHistory", message);
			bundle.putParcelable("serializableMsgList", session);
			String action = isOutgoing ? "Message_Action_Send" : "Message_Action_Receive";
			BroadcastHelper.sendBroadcast2(bundle, action);
		} catch (Exception ex) {
		}
	}

	public static void saveGroupMsgRecords(GroupMsgHistory message, GroupMsgAction session) {
		try {
			// Same order and failure handling as saveMsgRecords.
			ChatDbManager.getInstance().getGroupMsgHistoryDao().createOrUpdate(message);
			ChatDbManager.getInstance().getGroupMsgActionDao().createOrUpdate(session);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Works like sendMsgBroadcast for group records but with group-specific keys and actions, and
	 * prints the stack trace of any exception.
	 */
	public static void sendGroupMsgBroadcast(GroupMsgHistory message, GroupMsgAction session, boolean isOut) {
		try {
			Bundle bundle = new Bundle();
			bundle.putParcelable("serializableGroupMsgHistory", message);
			bundle.putParcelable("serializableGroupMsgAction", session);
			String action = isOut ? "Group_Message_Action_Send" : "Group_Message_Action_Receive";
			BroadcastHelper.sendBroadcast2(bundle, action);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
