/*
 * Declares the last-message summary an entry must accept: last text, message and item type, sender
 * fields, unread count and chat type, plus a read-only elapsed-time value, all Parcelable.
 */
package com.selvolio.needu.db.model;

import android.os.Parcelable;

public interface BaseMsgAction extends Parcelable {

	String getLastMsg();
	void setLastMsg(String lastMsg);
	void setLastMsgType(int lastMsgType);
	void setLastItemType(int lastItemType);
	void setLastUid(int lastUid);
	void setLastNickname(String lastNickname);
	void setUnread(int unread);
	int getChatType();
	void setChatType(int chatType);
	long getLastTimestampAgo();

	void setLastBirthday(String birthday);
	void setLastSex(int sex);
	void setLastPortraitUrl(String portraitUrl);
}
