/*
 * Holds one group-chat message record and converts it between four forms: an ORMLite row of the
 * groupMsgHistory table, an Android Cursor row read by column index, a Parcel, and ContentValues
 * keyed by ChatConstants. The cursor constructor reads columns in the same order that
 * toContentValues puts its keys. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so a new field must go in at the matching place in each pair. Every
 * string getter except getMsgUniqueId passes its field through StringHelper.nullToEmpty, and
 * toContentValues reads through the getters, so ContentValues carries getter results rather than
 * raw fields.
 */
package com.selvolio.needu.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selvolio.needu.module.chat.pk.ValuesConvertible;
import com.selvolio.needu.module.common.helper.StringHelper;

/**
 * 群聊天记录
 */
@DatabaseTable(tableName = "groupMsgHistory")
public class GroupMsgHistory implements BaseHistory, ValuesConvertible {

    //CCP官方小秘书ID -1
    public static final String CCP_OFFICIAL_TIPS_MSG_ID = "-1";

    /**
     * Column keys used by toContentValues. Each value equals the name of the field it stores,
     * which is also the ORMLite default column name, so renaming a field or a key breaks that
     * match. friendTreasureDesc has no key.
     */
    public interface ChatConstants {

        String ID = "id";

        String MSG_ID = "msgId";

        String MSGUNIQUE_ID = "msgUniqueId";

        String MSG_TYPE = "msgType";

        String ISOUT = "isOut";

        String MY_JID = "myJid";

        String GROUP_ID = "groupId";

        String CONTENT = "content";

        String BIGIMG = "bigImg";

        /**
         * The stored key is chatDate, even though the constant is spelled CHATDATA.
         */
        String CHATDATA = "chatDate";

        String TIMESTAMP = "timestamp";

        String CHAT_TYPE = "chatType";

        String ITEM_TYPE = "itemType";

        String MSGXML = "msgXml";

        String EXT = "ext";

        String UNREAD = "unread";

        String FRIEND_JID = "friendJid";

        String FRIEND_USERNAME = "friendUsername";

        String FRIEND_HEADIMG_URL = "friendHeadimgurl";

        String META = "meta";

        String META_RESPONSE = "metaResponse";

        String SEND_COUNT = "sendCount";

        String STATE = "state";

        String ROLE = "role";
    }

    /**
     * Primary key that the database assigns on insert. An object built with the no-argument
     * constructor holds 0 until then, and toContentValues still writes that value.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * msgId, myJid, msgUniqueId, groupId and timestamp each carry their own named index in
     * groupMsgHistory; the other columns have none.
     */
    @DatabaseField(indexName = "groupMsgHistory_msgId")
    private String msgId;
    @DatabaseField(indexName = "groupMsgHistory_myJid")
    private String myJid;
    @DatabaseField(indexName = "groupMsgHistory_msgUniqueId")
    private String msgUniqueId;
    @DatabaseField(indexName = "groupMsgHistory_groupId")
    private String groupId;
    @DatabaseField
    private String friendJid;
    /**
     * Raw name as stored. getFriendUsername returns a bidi-wrapped copy of it, and toContentValues
     * writes that copy, not this field.
     */
    @DatabaseField
    private String friendUsername;
    @DatabaseField
    private String friendHeadimgurl;
    private String friendTreasureDesc;
    @DatabaseField
    private int isOut;
    @DatabaseField
    private int msgType;
    @DatabaseField
    private int chatType;
    @DatabaseField
    private int itemType;
    @DatabaseField
    private String content;
    @DatabaseField
    private String bigImg;
    @DatabaseField
    private String chatDate;
    @DatabaseField(indexName = "groupMsgHistory_timestamp")
    private long timestamp;
    @DatabaseField
    private String msgXml;
    @DatabaseField
    private String ext;
    /**
     * unread and sendCount start at 0 only for objects built with the no-argument constructor; the
     * cursor and Parcel constructors overwrite both.
     */
    @DatabaseField
    private int unread = 0;
    @DatabaseField
    private String meta;
    @DatabaseField
    private int metaResponse;
    @DatabaseField
    private int sendCount = 0;
    @DatabaseField
    private int state;
    @DatabaseField
    private int role;

    /**
     * ORMLite needs a no-argument constructor to build rows; other callers then fill fields
     * through the setters.
     */
    public GroupMsgHistory() {
    }

    /**
     * Reads one row by column index, not by name, so the cursor must project exactly these 24
     * columns in this order: id, msgId, myJid, msgUniqueId, groupId, friendJid, friendUsername,
     * friendHeadimgurl, isOut, msgType, chatType, itemType, content, bigImg, chatDate, timestamp,
     * msgXml, ext, meta, metaResponse, unread, sendCount, state, role. This differs from the field
     * declaration order, where unread comes before meta.
     */
    public GroupMsgHistory(final Cursor cursor, final int position) {
        // Moves the caller's own cursor, so its position changes as a side effect. position must
        // name an existing row for the reads below to see that row's data.
        cursor.moveToPosition(position);
        this.id = cursor.getInt(0);
        // Text columns are stored as read, nulls included; StringHelper.nullToEmpty is applied
        // only later, when the getters return them.
        this.msgId = cursor.getString(1);
        this.myJid = cursor.getString(2);
        this.msgUniqueId = cursor.getString(3);
        this.groupId = cursor.getString(4);
        this.friendJid = cursor.getString(5);
        this.friendUsername = cursor.getString(6);
        this.friendHeadimgurl = cursor.getString(7);
        this.isOut = cursor.getInt(8);
        this.msgType = cursor.getInt(9);
        this.chatType = cursor.getInt(10);
        this.itemType = cursor.getInt(11);
        this.content = cursor.getString(12);
        this.bigImg = cursor.getString(13);
        this.chatDate = cursor.getString(14);
        this.timestamp = cursor.getLong(15);
        this.msgXml = cursor.getString(16);
        this.ext = cursor.getString(17);
        this.meta = cursor.getString(18);
        this.metaResponse = cursor.getInt(19);
        this.unread = cursor.getInt(20);
        this.sendCount = cursor.getInt(21);
        this.state = cursor.getInt(22);
        this.role = cursor.getInt(23);
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them, with msgUniqueId before myJid,
     * which is unlike the cursor order. Parcel values carry no names, so reordering one side
     * without the other shifts every later field into the wrong slot, and a string or int read at
     * the wrong point yields garbage.
     */
    protected GroupMsgHistory(Parcel in) {
        this.id = in.readInt();
        this.msgId = in.readString();
        this.msgUniqueId = in.readString();
        this.myJid = in.readString();
        this.groupId = in.readString();
        this.friendJid = in.readString();
        this.friendUsername = in.readString();
        this.friendHeadimgurl = in.readString();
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
        this.sendCount = in.readInt();
        this.state = in.readInt();
        this.role = in.readInt();
    }

    /**
     * Android calls this to rebuild objects from a Parcel. newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<GroupMsgHistory> CREATOR = new Parcelable.Creator<GroupMsgHistory>() {
        @Override
        public GroupMsgHistory createFromParcel(Parcel in) {
            return new GroupMsgHistory(in);
        }

        @Override
        public GroupMsgHistory[] newArray(int size) {
            return new GroupMsgHistory[size];
        }
    };

    /**
     * Fixed type tag for BaseHistory holders: this class returns 2 and MsgHistory returns 1, so
     * the two record classes can be told apart without instanceof.
     */
    @Override
    public int getType() {
        return 2;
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
     * The value is routed through StringHelper.nullToEmpty, as in the other string getters here,
     * so callers receive the helper's result rather than the raw field.
     */
    @Override
    public String getMsgId() {
        return StringHelper.nullToEmpty(msgId);
    }

    @Override
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String getMyJid() {
        return StringHelper.nullToEmpty(myJid);
    }

    @Override
    public void setMyJid(String myJid) {
        this.myJid = myJid;
    }

    public String getGroupId() {
        return StringHelper.nullToEmpty(groupId);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int getIsOut() {
        return isOut;
    }

    @Override
    public void setIsOut(final int isOut) {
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
        return StringHelper.nullToEmpty(content);
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getBigImg() {
        return StringHelper.nullToEmpty(bigImg);
    }

    @Override
    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    @Override
    public String getChatDate() {
        return StringHelper.nullToEmpty(chatDate);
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
        return StringHelper.nullToEmpty(msgXml);
    }

    @Override
    public void setMsgXml(String msgXml) {
        this.msgXml = msgXml;
    }

    @Override
    public String getExt() {
        return StringHelper.nullToEmpty(ext);
    }

    @Override
    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String getMeta() {
        return StringHelper.nullToEmpty(meta);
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
    public int getUnread() {
        return unread;
    }

    @Override
    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public int getSendCount() {
        return sendCount;
    }

    @Override
    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public String getFriendUsername() {
        // The stored name goes through nullToEmpty and then BidiFormatter.unicodeWrap for the
        // default locale, with the text treated as left-to-right. In a right-to-left context the
        // result gains Unicode directional marks, so a left-to-right name is not reordered by the
        // text around it. Comparing the result with the raw field may therefore fail.
        return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(friendUsername), TextDirectionHeuristicsCompat.LTR);
    }

    public void setFriendUsername(String friendUsername) {
        this.friendUsername = friendUsername;
    }

    @Override
    public String getFriendJid() {
        return StringHelper.nullToEmpty(friendJid);
    }

    @Override
    public void setFriendJid(String friendJid) {
        this.friendJid = friendJid;
    }

    public String getFriendHeadimgurl() {
        return StringHelper.nullToEmpty(friendHeadimgurl);
    }

    public void setFriendHeadimgurl(String friendHeadimgurl) {
        this.friendHeadimgurl = friendHeadimgurl;
    }

    public String getFriendTreasureDesc() {
        return StringHelper.nullToEmpty(friendTreasureDesc);
    }

    public void setFriendTreasureDesc(String friendTreasureDesc) {
        this.friendTreasureDesc = friendTreasureDesc;
    }

    @Override
    public String getMsgUniqueId() {
        // Unlike the other string getters, this returns the raw field, so it can be null, and
        // toContentValues then puts a null under msgUniqueId.
        return msgUniqueId;
    }

    @Override
    public void setMsgUniqueId(String msgUniqueId) {
        this.msgUniqueId = msgUniqueId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(final int role) {
        this.role = role;
    }

    /**
     * Builds a row from the getters, with keys in the same order as the cursor constructor reads
     * columns. It includes id, so the generated key, or 0 for an unsaved object, is written too.
     * friendUsername goes in bidi-wrapped, and friendTreasureDesc is left out.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ChatConstants.ID, getId());
        values.put(ChatConstants.MSG_ID, getMsgId());
        values.put(ChatConstants.MY_JID, getMyJid());
        values.put(ChatConstants.MSGUNIQUE_ID, getMsgUniqueId());
        values.put(ChatConstants.GROUP_ID, getGroupId());
        values.put(ChatConstants.FRIEND_JID, getFriendJid());
        values.put(ChatConstants.FRIEND_USERNAME, getFriendUsername());
        values.put(ChatConstants.FRIEND_HEADIMG_URL, getFriendHeadimgurl());
        values.put(ChatConstants.ISOUT, getIsOut());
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
        values.put(ChatConstants.SEND_COUNT, getSendCount());
        values.put(ChatConstants.STATE, getState());
        values.put(ChatConstants.ROLE, getRole());
        return values;
    }

    /**
     * 0 tells Android that the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; the flags argument is not
     * consulted and friendTreasureDesc is not written. Strings go in raw, so a null field stays
     * null after the round trip instead of becoming empty.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.msgId);
        parcel.writeString(this.msgUniqueId);
        parcel.writeString(this.myJid);
        parcel.writeString(this.groupId);
        parcel.writeString(this.friendJid);
        parcel.writeString(this.friendUsername);
        parcel.writeString(this.friendHeadimgurl);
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
        parcel.writeInt(this.sendCount);
        parcel.writeInt(this.state);
        parcel.writeInt(this.role);
    }

}
