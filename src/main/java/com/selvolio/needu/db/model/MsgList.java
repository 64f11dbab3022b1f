/*
 * Holds one stored conversation-list row per friend, mapped to the msgList table through ORMLite,
 * and also passes it between Android components as a Parcelable. The interface setters named
 * setLast* write into this row's own fields. Most getters return an empty string in place of null.
 * The static helpers rebuild the conversation list held by messageHelper: they read every row
 * through ChatDbManager, sort the rows newest first, and hand them over in one call. The four
 * built-in entries from UserSession are added by a separate call.
 */
package com.selvolio.needu.db.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/** 会话列表model */
@DatabaseTable(tableName = "msgList")
public class MsgList implements BaseMsgAction {

  private static final long serialVersionUID = 3081850679801181449L;

  /** * 自增id */
  @DatabaseField(generatedId = true)
  private int id;

  @DatabaseField private int msgType;
  @DatabaseField private int chatType;

  /** 我的JID / 我的账号 */
  @DatabaseField(indexName = "msglist_myjid_index")
  private String myJid;

  /** 圈友的好友JID */
  @DatabaseField(canBeNull = false, unique = true, indexName = "msglist_friendjid_index")
  private String friendJid;

  /** 好友昵称 */
  @DatabaseField private String nickname;

  /** 好友头像 */
  @DatabaseField private String portraitUrl;

  /** 未读消息数 */
  @DatabaseField private int unread;

  /** 最后一条消息内容 */
  @DatabaseField private String lastMsg;

  /** 最后一条消息时间 */
  @DatabaseField private long lastTimestamp;

  /** 最后一条消息类型 */
  @DatabaseField private int lastType;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getMsgType() {
    return msgType;
  }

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

  /**
   * The setLast* overrides from BaseMsgAction have no fields of their own. Portrait, sex and
   * birthday here, and nickname, uid, message type and item type further down, all delegate to
   * this row's plain setters or fields.
   */
  @Override
  public void setLastPortraitUrl(String portraitUrl) {
    setPortraitUrl(portraitUrl);
  }

  @Override
  public void setLastSex(int sex) {
    setFriendSex(sex);
  }

  @Override
  public void setLastBirthday(String birthday) {
    setBirthday(birthday);
  }

  public String getMyJid() {
    return myJid;
  }

  public void setMyJid(String myJid) {
    this.myJid = myJid;
  }

  /**
   * Null becomes an empty string, which covers a row built in memory before setFriendJid is
   * called. In the table the column is required and unique, so each friend has at most one
   * conversation row.
   */
  public String getFriendJid() {
    return friendJid == null ? "" : friendJid;
  }

  public void setFriendJid(String friendJid) {
    this.friendJid = friendJid;
  }

  public String getNickname() {
    // A null nickname is treated as empty. The text is then wrapped with Unicode directional marks
    // and treated as left-to-right, so a nickname in another script direction does not reorder the
    // text shown around it.
    return BidiFormatter.getInstance()
        .unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getPortraitUrl() {
    return portraitUrl == null ? "" : portraitUrl;
  }

  public void setPortraitUrl(String portraitUrl) {
    this.portraitUrl = portraitUrl;
  }

  public int getUnread() {
    return unread;
  }

  @Override
  public void setUnread(int unread) {
    this.unread = unread;
  }

  @Override
  public void setLastNickname(String nickname) {
    setNickname(nickname);
  }

  public int getFriendSex() {
    return friendSex;
  }

  public void setFriendSex(int friendSex) {
    this.friendSex = friendSex;
  }

  /** 好友性别 */
  @DatabaseField
  private int friendSex;

  @Override
  public String getLastMsg() {
    return lastMsg == null ? "" : lastMsg;
  }

  @Override
  public void setLastUid(int uid) {
    // Turns the uid into the friend key: uid 42 is stored as friendJid "42". The uid therefore
    // becomes the unique key of the row.
    setFriendJid(uid + "");
  }

  @Override
  public void setLastMsg(String lastMsg) {
    this.lastMsg = lastMsg;
  }

  public long getLastTimestamp() {
    return lastTimestamp;
  }

  public void setLastTimestamp(long lastTimestamp) {
    this.lastTimestamp = lastTimestamp;
  }

  public int getLastType() {
    return lastType;
  }

  public void setLastType(int lastType) {
    this.lastType = lastType;
  }

  @Override
  public void setLastMsgType(int msgType) {
    // Writes the same msgType field as setMsgType, so the conversation's type and the last
    // message's type are one value.
    this.msgType = msgType;
  }

  @Override
  public void setLastItemType(int lastType) {
    // Writes the same lastType field as setLastType.
    this.lastType = lastType;
  }

  @Override
  public long getLastTimestampAgo() {
    return lastTimestampAgo;
  }

  public void setLastTimestampAgo(long lastTimestampAgo) {
    this.lastTimestampAgo = lastTimestampAgo;
  }

  /**
   * Has no DatabaseField, so it lives only in memory and in the Parcel and never in the table. A
   * row loaded from the database starts at 0.
   */
  private long lastTimestampAgo;

  @DatabaseField public long action_time;

  public long getAction_time() {
    return action_time;
  }

  public void setAction_time(long action_time) {
    this.action_time = action_time;
  }

  // 出生日期
  @DatabaseField
  private String birthday;

  public String getBirthday() {
    return birthday;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  @Override
  public int describeContents() {
    // Zero, because no file descriptors are written to the Parcel.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes 15 values. The Parcel constructor must read them in exactly this order and with the
    // same types, so a new field has to be added at the same position in both methods.
    dest.writeInt(this.id);
    dest.writeInt(this.msgType);
    dest.writeInt(this.chatType);
    dest.writeString(this.myJid);
    dest.writeString(this.friendJid);
    dest.writeString(this.nickname);
    dest.writeString(this.portraitUrl);
    dest.writeInt(this.unread);
    dest.writeString(this.lastMsg);
    dest.writeLong(this.lastTimestamp);
    dest.writeInt(this.lastType);
    dest.writeInt(this.friendSex);
    dest.writeLong(this.lastTimestampAgo);
    dest.writeLong(this.action_time);
    dest.writeString(this.birthday);
  }

  /**
   * No-argument constructor, which ORMLite uses to create row objects before filling their fields.
   */
  public MsgList() {}

  protected MsgList(Parcel in) {
    this.id = in.readInt();
    this.msgType = in.readInt();
    this.chatType = in.readInt();
    this.myJid = in.readString();
    this.friendJid = in.readString();
    this.nickname = in.readString();
    this.portraitUrl = in.readString();
    this.unread = in.readInt();
    this.lastMsg = in.readString();
    this.lastTimestamp = in.readLong();
    this.lastType = in.readInt();
    this.friendSex = in.readInt();
    this.lastTimestampAgo = in.readLong();
    this.action_time = in.readLong();
    this.birthday = in.readString();
  }

  /**
   * Rebuilds instances from a Parcel through the protected constructor, as Parcelable requires.
   */
  public static final Parcelable.Creator<MsgList> CREATOR =
      new Parcelable.Creator<MsgList>() {
        @Override
        public MsgList createFromParcel(Parcel source) {
          return new MsgList(source);
        }

        @Override
        public MsgList[] newArray(int size) {
          return new MsgList[size];
        }
      };

  /**
   * The four built-in entries from UserSession are added in this order.
   */
  public static void initMessageListAssistant() {
    List<MsgList> builtInMsgItems = new ArrayList<>();
    builtInMsgItems.add(UserSession.assistantMsgList);
    builtInMsgItems.add(UserSession.activityMsgList);
    builtInMsgItems.add(UserSession.groupMsgList);
    builtInMsgItems.add(UserSession.requestMsgList);
    AppInitializer.getInstance().messageHelper.addMsgLists(builtInMsgItems);
  }

  public static void sortLastMessageFromDb(List<MsgList> lastMessages) {
    Collections.sort(
        lastMessages,
        new Comparator<MsgList>() {
          @Override
          public int compare(MsgList msgList, MsgList msgList2) {
            // The arguments are swapped so the order is descending: timestamps 100, 300, 200
            // become 300, 200, 100. Equal timestamps keep their input order, because
            // Collections.sort is stable.
            return Long.valueOf(msgList2.getLastTimestamp())
                .compareTo(Long.valueOf(msgList.getLastTimestamp()));
          }
        });
  }

  public static void updateCommonMsgLists() {
    // The list is emptied before the query, so each reload replaces what messageHelper holds
    // instead of appending to it.
    AppInitializer.getInstance().messageHelper.getMsgLists().clear();
    List<MsgList> lastMessages = ChatDbManager.getInstance().queryMsgLists();
    // A null query result is handled as no rows, so the helper's list simply stays empty.
    if (lastMessages == null) {
      lastMessages = new LinkedList<>();
    }
    // Sorted before handing over, so messageHelper receives the newest conversation first.
    MsgList.sortLastMessageFromDb(lastMessages);
    AppInitializer.getInstance().messageHelper.addMsgLists(lastMessages);
  }

  public void updateFromMsgList(MsgList msgList) {
    // Copies only the last message text, its timestamp and the unread count. Identity, nickname
    // and every other field stay as they are. A null lastMsg in the source arrives here as an
    // empty string through its getter.
    setLastMsg(msgList.getLastMsg());
    setLastTimestamp(msgList.getLastTimestamp());
    setUnread(msgList.getUnread());
  }
}
