/*
 * Declares the getter and setter contract for a stored message record: the two parties' jids,
 * content and large image, unread and state flags, message ids, timestamps, raw message XML and a
 * send count. Because it extends Parcelable, every implementation must also be writable to an
 * Android Parcel.
 */
package com.selvolio.needu.db.model;

import android.os.Parcelable;

public interface BaseHistory extends Parcelable {
	
	/**
	 * Kind codes kept with the record contract; getType has no setter, so each implementation
	 * fixes its own kind.
	 */
	public static final int TYPE_CHAT       = 1;
	public static final int TYPE_GROUP_CHAT = 2;

	int getType();
	
	int getIsOut();

	void setIsOut(int isOut);

	String getMyJid();

	void setMyJid(String myJid);

	String getFriendJid();

	void setFriendJid(String friendJid);

	String getContent();

	void setContent(String content);

	String getBigImg();

	void setBigImg(String bigImg);

	int getUnread();

	void setUnread(int unread);

	int getMetaResponse();

	void setMetaResponse(int metaResponse);

	int getMsgType();

	void setMsgType(int msgType);

	int getChatType();

	void setChatType(int chatType);

	String getMeta();

	void setMeta(String meta);

	String getExt();

	void setExt(String ext);

	String getChatDate();

	void setChatDate(String chatDate);

	long getTimestamp();

	void setTimestamp(long timestamp);

	String getMsgXml();

	void setMsgXml(String msgXml);

	String getMsgId();

	void setMsgId(String msgId);

	int getId();

	void setId(int id);

	int getState();
	void setState(int state);
	String getMsgUniqueId();
	void setMsgUniqueId(String msgUniqueId);
	int getSendCount();
	void setSendCount(int sendCount);
	int getItemType();
	void setItemType(int itemType);

}
