/*
 * Holds one chat message record for the msgHistory table and converts it between an ORMLite
 * entity, a Cursor row read by index, a Parcel and ContentValues keyed by ChatConstants. The
 * Parcel constructor and writeToParcel share one field order, while the cursor constructor reads
 * 21 columns in its own order. toContentValues writes the same 21 keys, so cpValue, absent from
 * both, moves only through ORMLite, Parcels and its setter. setMsgHistory copies another record
 * into this one, and getType returns 1, against 2 in GroupMsgHistory.
 */
package com.selvolio.needu.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selvolio.needu.module.chat.pk.ValuesConvertible;

/**
 * 所有人对话或者单聊
 *
 */
@DatabaseTable(tableName = "msgHistory")
public class MsgHistory implements BaseHistory, ValuesConvertible {

    /**
     * Column keys for toContentValues, each equal to the name of the field it stores. cpValue has
     * no key. Compared with GroupMsgHistory there are no group, friend-profile or role keys, and
     * STATUS is added.
     */
    public interface ChatConstants {

        String ID = "id";

        String MSG_ID = "msgId";

        String MSGUNIQUE_ID = "msgUniqueId";

        String MSG_TYPE = "msgType";

        String ISOUT = "isOut";

        String MY_JID = "myJid";

        String FRIEND_JID = "friendJid";

        String CONTENT = "content";

        String BIGIMG = "bigImg";

        String CHATDATA = "chatDate";

        String TIMESTAMP = "timestamp";

        String CHAT_TYPE = "chatType";

        String ITEM_TYPE = "itemType";

        String MSGXML = "msgXml";

        String EXT = "ext";

        String UNREAD = "unread";

        String META = "meta";

        String META_RESPONSE = "metaResponse";

        String STATE = "state";

        String SEND_COUNT = "sendCount";

        String STATUS = "status";
    }

    /**
     * Assigned by the database on insert; it stays 0 on a new object until then, and
     * toContentValues writes it anyway.
     */
    @DatabaseField(generatedId = true)
    private int id; //主键
    @DatabaseField(indexName = "msgHistory_msgId")
    private String msgId;
    @DatabaseField(indexName = "msgHistory_myJid")
    private String myJid; //本地用户的id
    @DatabaseField
    private String friendJid; //对方的id
    @DatabaseField
    private int isOut;
    @DatabaseField(indexName = "msgHistory_msgUniqueId")
    private String msgUniqueId; //消息唯一id
    @DatabaseField
    private int msgType; //消息类型
    @DatabaseField
    private int chatType; //聊天方式
    @DatabaseField
    private int itemType; //item类型
    @DatabaseField
    private String content; //消息内容
    @DatabaseField
    private String bigImg;
    @DatabaseField
    private String chatDate; //聊天日期
    @DatabaseField(indexName = "msgHistory_timestamp")
    private long timestamp; //发送/接收的时间戳
    @DatabaseField
    private String msgXml; //消息的原始数据
    @DatabaseField
    private String ext; //额外标识
    /**
     * unread and sendCount start at 0 only for objects built with the no-argument constructor;
     * both the cursor and Parcel constructors overwrite them.
     */
    @DatabaseField
    private int unread = 0;
    @DatabaseField
    private String meta; //回应
    @DatabaseField
    private int metaResponse; //回应状态
    @DatabaseField
    private int sendCount = 0; //重发次数
    @DatabaseField
    private int state; //发送状态
    /**
     * status and cpValue default to 1. The cursor constructor overwrites status but never reads
     * cpValue, so a record built from a cursor always has cpValue 1 until set.
     */
    @DatabaseField
    private int status = 1;
    @DatabaseField
    private int cpValue = 1;

    /**
     * ORMLite needs this no-argument constructor to instantiate rows; the field defaults above
     * apply here.
     */
    public MsgHistory() {
    }


    /**
     * Reads 21 columns by index, so the cursor must project exactly: id, msgId, myJid, friendJid,
     * isOut, msgUniqueId, msgType, chatType, itemType, content, bigImg, chatDate, timestamp,
     * msgXml, ext, meta, metaResponse, unread, state, sendCount, status. meta and metaResponse
     * come before unread, and state before sendCount, which differs from the field declaration
     * order.
     */
    public MsgHistory(final Cursor cursor, final int position) {
        // Repositions the caller's cursor. position must name an existing row for the reads below
        // to return that row.
        cursor.moveToPosition(position);
        this.id = cursor.getInt(0);
        this.msgId = cursor.getString(1);
        this.myJid = cursor.getString(2);
        this.friendJid = cursor.getString(3);
        this.isOut = cursor.getInt(4);
        this.msgUniqueId = cursor.getString(5);
        this.msgType = cursor.getInt(6);
        this.chatType = cursor.getInt(7);
        this.itemType = cursor.getInt(8);
        this.content = cursor.getString(9);
        this.bigImg = cursor.getString(10);
        this.chatDate = cursor.getString(11);
        this.timestamp = cursor.getLong(12);
        this.msgXml = cursor.getString(13);
        this.ext = cursor.getString(14);
        this.meta = cursor.getString(15);
        this.metaResponse = cursor.getInt(16);
        this.unread = cursor.getInt(17);
        this.state = cursor.getInt(18);
        this.sendCount = cursor.getInt(19);
        this.status = cursor.getInt(20);
    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them. Here msgUniqueId comes right
     * after msgId, whereas the cursor has it after isOut, and cpValue is last. Because Parcel
     * values are unnamed, any change must be made on both sides at the same spot.
     */
    protected MsgHistory(Parcel in) {
        this.id = in.readInt();
        this.msgId = in.readString();
        this.msgUniqueId = in.readString();
        this.myJid = in.readString();
        this.friendJid = in.readString();
        this.isOut = in.readInt();
        this.msgType = in.readInt();
        this.chatType = in.readInt();
        this.itemType = in.readInt();
        this.content = in.readString();
        this.bigImg = in.readString();
        this.chatDate = in.readString();
        this.timestamp = in.readLong();
        this.msgXml = in.readString();
        this.ext = in.readString();
        this.meta = in.readString();
        this.metaResponse = in.readInt();
        this.unread = in.readInt();
        this.state = in.readInt();
        this.sendCount = in.readInt();
        this.status = in.readInt();
        this.cpValue = in.readInt();
    }

    public int getCpValue() {
        return cpValue;
    }

    public void setCpValue(int cpValue) {
        this.cpValue = cpValue;
    }

    /**
     * Android calls this to rebuild a MsgHistory from a Parcel; newArray returns an array of
     * nulls.
     */
    public static final Parcelable.Creator<MsgHistory> CREATOR = new Parcelable.Creator<MsgHistory>() {
        @Override
        public MsgHistory createFromParcel(Parcel in) {
            return new MsgHistory(in);
        }

        @Override
        public MsgHistory[] newArray(int size) {
            return new MsgHistory[size];
        }
    };

    /**
     * Fixed type tag: 1 here and 2 in GroupMsgHistory, so the two BaseHistory classes can be told
     * apart.
     */
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the raw field, so it can be null. getMsgUniqueId behaves the same, and
     * toContentValues then puts null for either key.
     */
    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Maps null to an empty string. The friendJid, content, bigImg, chatDate, msgXml, ext and meta
     * getters use the same check.
     */
    @Override
    public String getMyJid() {
        return myJid == null ? "" : myJid;
    }

    @Override
    public void setMyJid(String myJid) {
        this.myJid = myJid;
    }

    @Override
    public String getFriendJid() {
        return friendJid == null ? "" : friendJid;
    }

    @Override
    public void setFriendJid(String friendJid) {
        this.friendJid = friendJid;
    }

    @Override
    public int getIsOut() {
        return isOut;
    }

    @Override
    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }

    @Override
    public int getMsgType() {
        return msgType;
    }

    @Override
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String getContent() {
        return content == null ? "" : content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getBigImg() {
        return bigImg == null ? "" : bigImg;
    }

    @Override
    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    @Override
    public String getChatDate() {
        return chatDate == null ? "" : chatDate;
    }

    @Override
    public void setChatDate(String chatDate) {
        this.chatDate = chatDate;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getMsgXml() {
        return msgXml == null ? "" : msgXml;
    }

    @Override
    public void setMsgXml(String msgXml) {
        this.msgXml = msgXml;
    }

    @Override
    public String getExt() {
        return ext == null ? "" : ext;
    }

    @Override
    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public int getUnread() {
        return unread;
    }

    @Override
    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public String getMeta() {
        return meta == null ? "" : meta;
    }

    @Override
    public void setMeta(String meta) {
        this.meta = meta;
    }

    @Override
    public int getMetaResponse() {
        return metaResponse;
    }

    @Override
    public void setMetaResponse(int metaResponse) {
        this.metaResponse = metaResponse;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getSendCount() {
        return sendCount;
    }

    @Override
    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getMsgUniqueId() {
        return msgUniqueId;
    }

    @Override
    public void setMsgUniqueId(String msgUniqueId) {
        this.msgUniqueId = msgUniqueId;
    }

    /**
     * Copies every field of history except status and cpValue, which keep this object's values,
     * and returns this for chaining. Values are read through history's getters, so a null content
     * or ext arrives here as an empty string, while msgId and msgUniqueId may stay null. id is
     * copied too, so both objects then carry the same primary key. history must not be null.
     */
    public MsgHistory setMsgHistory(MsgHistory history) {
        this.bigImg = history.getBigImg();
        this.chatDate = history.getChatDate();
        this.chatType = history.getChatType();
        this.content = history.getContent();
        this.ext = history.getExt();
        this.friendJid = history.getFriendJid();
        this.id = history.getId();
        this.isOut = history.getIsOut();
        this.itemType = history.getItemType();
        this.meta = history.getMeta();
        this.metaResponse = history.getMetaResponse();
        this.msgId = history.getMsgId();
        this.msgUniqueId = history.getMsgUniqueId();
        this.msgType = history.getMsgType();
        this.msgXml = history.getMsgXml();
        this.myJid = history.getMyJid();
        this.sendCount = history.getSendCount();
        this.state = history.getState();
        this.timestamp = history.getTimestamp();
        this.unread = history.getUnread();
        return this;
    }

    /**
     * Builds the row from the getters, so null strings other than msgId and msgUniqueId are
     * written as empty strings. Keys follow the cursor constructor's column order, id included;
     * cpValue is not written.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ChatConstants.ID, getId());
        values.put(ChatConstants.MSG_ID, getMsgId());
        values.put(ChatConstants.MY_JID, getMyJid());
        values.put(ChatConstants.FRIEND_JID, getFriendJid());
        values.put(ChatConstants.ISOUT, getIsOut());
        values.put(ChatConstants.MSGUNIQUE_ID, getMsgUniqueId());
        values.put(ChatConstants.MSG_TYPE, getMsgType());
        values.put(ChatConstants.CHAT_TYPE, getChatType());
        values.put(ChatConstants.ITEM_TYPE, getItemType());
        values.put(ChatConstants.CONTENT, getContent());
        values.put(ChatConstants.BIGIMG, getBigImg());
        values.put(ChatConstants.CHATDATA, getChatDate());
        values.put(ChatConstants.TIMESTAMP, getTimestamp());
        values.put(ChatConstants.MSGXML, getMsgXml());
        values.put(ChatConstants.EXT, getExt());
        values.put(ChatConstants.META, getMeta());
        values.put(ChatConstants.META_RESPONSE, getMetaResponse());
        values.put(ChatConstants.UNREAD, getUnread());
        values.put(ChatConstants.STATE, getState());
        values.put(ChatConstants.SEND_COUNT, getSendCount());
        values.put(ChatConstants.STATUS, getStatus());
        return values;
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes fields in the order the Parcel constructor reads them, ending with status and
     * cpValue. The flags argument is unused, and strings are written raw, so nulls survive the
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.msgId);
        parcel.writeString(this.msgUniqueId);
        parcel.writeString(this.myJid);
        parcel.writeString(this.friendJid);
        parcel.writeInt(this.isOut);
        parcel.writeInt(this.msgType);
        parcel.writeInt(this.chatType);
        parcel.writeInt(this.itemType);
        parcel.writeString(this.content);
        parcel.writeString(this.bigImg);
        parcel.writeString(this.chatDate);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.msgXml);
        parcel.writeString(this.ext);
        parcel.writeString(this.meta);
        parcel.writeInt(this.metaResponse);
        parcel.writeInt(this.unread);
        parcel.writeInt(this.state);
        parcel.writeInt(this.sendCount);
        parcel.writeInt(this.status);
        parcel.writeInt(this.cpValue);
    }
}
