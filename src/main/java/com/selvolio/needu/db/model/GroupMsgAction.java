/*
 * Stores the latest-message summary for a group as an ORMLite row in groupMsgAction, with indexed
 * myUid and circleId columns, and carries the same data across Android Parcels. GroupDetailInfo
 * reads its lastMsg, lastNickname, at, lastTimestamp and unread to build its preview, time and
 * unread count. writeToParcel and the Parcel constructor move the same sixteen values in the same
 * order, and CREATOR hands that constructor to the framework.
 */
package com.selvolio.needu.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "groupMsgAction")
public class GroupMsgAction implements Parcelable, BaseMsgAction {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(indexName="groupMsgAction_myUid")
	private int myUid;

	@DatabaseField
	private String lastMsg;

	@DatabaseField
	private int lastMsgType;
	@DatabaseField
	private int lastItemType;


	@DatabaseField
	private long lastTimestamp;

	@DatabaseField
	private int lastUid;

	@DatabaseField
	private String lastNickname;

	@DatabaseField
	private int unread;

	@DatabaseField
	private int chatType;

	@DatabaseField
	private String circleName;

	@DatabaseField
	private String circleImage;

	@DatabaseField(indexName="groupMsgAction_circleId")
	private int circleId;

	/**
	 * A positive value makes GroupDetailInfo.updateFromMsgList prefix the preview with AT_STR.
	 */
	@DatabaseField
	private int at;

	@DatabaseField
	private int atId;

	/**
	 * Not a database column, so it is zero after a database load, but it does travel through the
	 * Parcel.
	 */
	private long lastTimestampAgo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMyUid() {
		return myUid;
	}

	public void setMyUid(int testMyUid) {
		this.myUid = testMyUid;
	}

	public int getLastMsgType() {
		return lastMsgType;
	}

	@Override
	public void setLastMsgType(int lastMsgType) {
		this.lastMsgType = lastMsgType;
	}

	public int getLastItemType() {
		return lastItemType;
	}

	@Override
	public void setLastItemType(int lastItemType) {
		this.lastItemType = lastItemType;
	}

	@Override
	public long getLastTimestampAgo() {
		return lastTimestampAgo;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getCircleImage() {
		return circleImage;
	}

	public void setCircleImage(String circleImage) {
		this.circleImage = circleImage;
	}

	public int getUnread() {
		return unread;
	}

	@Override	
	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	@Override
	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public long getLastTimestamp() {
		return lastTimestamp;
	}

	public void setLastTimestamp(long timestamp) {
		this.lastTimestamp = timestamp;
	}

	public int getLastUid() {
		return lastUid;
	}

	@Override
	public void setLastUid(int lastUid) {
		this.lastUid = lastUid;
	}

	public String getLastNickname() {
		return lastNickname;
	}

	@Override
	public void setLastNickname(String lastNickname) {
		this.lastNickname = lastNickname;
	}

	@Override
	public void setLastBirthday(String birthday) {

	}

	@Override
	public void setLastSex(int sex) {

	}

	@Override
	public void setLastPortraitUrl(String portraitUrl) {

	}

	public void setLastTimestampAgo(long lastTimestampAgo) {
		this.lastTimestampAgo = lastTimestampAgo;
	}

	@Override
	public int getChatType() {
		return chatType;
	}

	@Override
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getAt() {
		return at;
	}

	public void setAt(int at) {
		this.at = at;
	}

	public int getAtId() {
		return atId;
	}

	public void setAtId(int atId) {
		this.atId = atId;
	}

	/**
	 * ORMLite creates rows through this no-argument constructor.
	 */
	public GroupMsgAction() {
	}

	/**
	 * 0 means the Parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Values are written by position with no names, so this order must match the Parcel
		// constructor exactly; a new field has to go in at the same place in both, or every later
		// read is shifted. Null strings are allowed, since writeString records null.
		dest.writeInt(this.id);
		dest.writeInt(this.myUid);
		dest.writeInt(this.lastMsgType);
		dest.writeInt(this.lastItemType);
		dest.writeInt(this.chatType);
		dest.writeInt(this.circleId);
		dest.writeString(this.circleName);
		dest.writeString(this.circleImage);
		dest.writeInt(this.lastUid);
		dest.writeString(this.lastNickname);
		dest.writeInt(this.unread);
		dest.writeString(this.lastMsg);
		dest.writeLong(this.lastTimestamp);
		dest.writeInt(this.at);
		dest.writeInt(this.atId);
		dest.writeLong(this.lastTimestampAgo);
	}

	protected GroupMsgAction(Parcel in) {
		// Reads back in exactly the order writeToParcel wrote.
		this.id = in.readInt();
		this.myUid = in.readInt();
		this.lastMsgType = in.readInt();
		this.lastItemType = in.readInt();
		this.chatType = in.readInt();
		this.circleId = in.readInt();
		this.circleName = in.readString();
		this.circleImage = in.readString();
		this.lastUid = in.readInt();
		this.lastNickname = in.readString();
		this.unread = in.readInt();
		this.lastMsg = in.readString();
		this.lastTimestamp = in.readLong();
		this.at = in.readInt();
		this.atId = in.readInt();
		this.lastTimestampAgo = in.readLong();
	}

	/**
	 * Android's Parcelable contract requires this static CREATOR to rebuild instances and arrays
	 * from a Parcel.
	 */
	public static final Creator<GroupMsgAction> CREATOR = new Creator<GroupMsgAction>() {
		@Override
		public GroupMsgAction createFromParcel(Parcel source) {
			return new GroupMsgAction(source);
		}

		@Override
		public GroupMsgAction[] newArray(int size) {
			return new GroupMsgAction[size];
		}
	};
}
