/*
 * Represents one member of a group or voice room: identity, nickname and avatar, join times,
 * voice-chat state, seat index, owner flag and ride decoration data. It travels between Android
 * components as a Parcelable through CREATOR and writeToParcel, and it also implements
 * Serializable. Members sort by intoDate ascending, through both compareTo and the static
 * comparator. getGroupUserInfo fills part of an existing instance from a GroupUser and returns
 * that same instance.
 */
package com.selvolio.needu.module.chat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 群用户Data
 */
public class GroupUserInfo implements Parcelable, Serializable, Comparable<GroupUserInfo> {
    private static final long serialVersionUID = -5168987783823834673L;

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel goes through the
     * Parcel constructor, so both depend on the field order in writeToParcel.
     */
    public static final Creator<GroupUserInfo> CREATOR = new Creator<GroupUserInfo>() {

        @Override
        public GroupUserInfo createFromParcel(Parcel source) {
            return new GroupUserInfo(source);
        }

        @Override
        public GroupUserInfo[] newArray(int size) {
            return new GroupUserInfo[size];
        }
    };

    /**
     * Orders by intoDate alone, in the same direction as compareTo: intoDate 100 against 250 gives
     * a negative result, placing the first member ahead. The field is public and non-final, so it
     * can be reassigned.
     */
    public static Comparator<GroupUserInfo> GroupUserInfoComparator = new Comparator<GroupUserInfo>() {

        @Override
        public int compare(GroupUserInfo lhs, GroupUserInfo rhs) {
            long lhsFlagAdd = lhs.getIntoDate();
            long rhsFlagAdd = rhs.getIntoDate();
            // Comparing boxed longs returns only the sign, so no subtraction can overflow.
            return Long.valueOf(lhsFlagAdd).compareTo(Long.valueOf(rhsFlagAdd));
        }
    };
    private int friendUid;
    private String nickname;
    private String headimgurl;
    private int id;
    private long intoDate;
    private int out;
    private int sex;
    private int ready_condition;//（0：无法进行语音聊天；1：可以进行语音聊天）
    private int voiceState;//语音状态（0：未进行语音聊天；1：正在进行语音聊天）
    private int index;
    private int isMaster;//是否是房主
    private String sessionId;
    private String textColor;//昵称颜色
    private String rankDesc;//排行描述
    private String ridePropName;//坐骑名称
    private String ridePropSvga;//座椅动态
    /**
     * Unlike the other fields, ridePropColor, joinTime and roomId are public, so they can change
     * without going through their setters.
     */
    public String ridePropColor;//坐骑颜色
    private long seq;
    public long joinTime;
    public long roomId;
    private String treasure_desc;

    public GroupUserInfo() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them, id first and treasure_desc
     * last. A field added to one method but not the other, or moved in only one, shifts every
     * later read and yields wrong values.
     */
    public GroupUserInfo(Parcel in) {
        id = in.readInt();
        friendUid = in.readInt();
        nickname = in.readString();
        headimgurl = in.readString();
        intoDate = in.readLong();
        sex = in.readInt();
        ready_condition = in.readInt();
        voiceState = in.readInt();
        out =in.readInt();
        index = in.readInt();
        isMaster = in.readInt();
        sessionId = in.readString();
        textColor=in.readString();
        rankDesc=in.readString();
        ridePropName=in.readString();
        ridePropSvga=in.readString();
        seq=in.readLong();
        joinTime=in.readLong();
        roomId=in.readLong();
        ridePropColor = in.readString();
        treasure_desc = in.readString();
    }

    public int getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(int friendUid) {
        this.friendUid = friendUid;
    }

    public String getNickname() {
        // Returns the nickname after StringHelper.nullToEmpty and a left-to-right BidiFormatter
        // wrap, so the result may contain Unicode direction marks. writeToParcel writes the raw
        // field, not this result.
        return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIntoDate() {
        return intoDate;
    }

    public void setIntoDate(long intoDate) {
        this.intoDate = intoDate;
    }

    public int getOut() {
        return out;
    }

    public void setOut(int out) {
        this.out = out;
    }


    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getReady_condition() {
        return ready_condition;
    }

    public void setReady_condition(int ready_condition) {
        this.ready_condition = ready_condition;
    }

    public int getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }

    public int getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(int isMaster) {
        this.isMaster = isMaster;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getRankDesc() {
        return rankDesc;
    }

    public void setRankDesc(String rankDesc) {
        this.rankDesc = rankDesc;
    }

    public String getRidePropName() {
        return ridePropName;
    }

    public void setRidePropName(String ridePropName) {
        this.ridePropName = ridePropName;
    }

    public String getRidePropSvga() {
        return ridePropSvga;
    }

    public void setRidePropSvga(String ridePropSvga) {
        this.ridePropSvga = ridePropSvga;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRidePropColor() {
        return ridePropColor;
    }

    public void setRidePropColor(String ridePropColor) {
        this.ridePropColor = ridePropColor;
    }

    public String getTreasure_desc() {
        return treasure_desc;
    }

    public void setTreasure_desc(String treasure_desc) {
        this.treasure_desc = treasure_desc;
    }

    /**
     * Overwrites the user id, nickname, head image, sex, ready_condition and voiceState with
     * values from groupUser, then returns this rather than a new instance. id, intoDate, index and
     * all other fields keep their previous values, and a null groupUser throws
     * NullPointerException.
     */
    public GroupUserInfo getGroupUserInfo(GroupUser groupUser) {
        // 把GroupUser的数据填入当前对象
        friendUid = groupUser.getUserId();
        nickname = groupUser.getNickName();
        headimgurl = groupUser.getHeadImage();
        sex = groupUser.getSex();
        ready_condition = groupUser.getReady_condition();
        voiceState = groupUser.getVoiceState();
        return this;
    }

    @Override
    public int compareTo(GroupUserInfo another) {
        long anotherFlagAdd = another.getIntoDate();
        return Long.valueOf(intoDate).compareTo(Long.valueOf(anotherFlagAdd));
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 21 instance fields. The Parcel constructor must read them back in this same
        // order and with the same int, String and long types.
        dest.writeInt(id);
        dest.writeInt(friendUid);
        dest.writeString(nickname);
        dest.writeString(headimgurl);
        dest.writeLong(intoDate);
        dest.writeInt(sex);
        dest.writeInt(ready_condition);
        dest.writeInt(voiceState);
        dest.writeInt(out);
        dest.writeInt(index);
        dest.writeInt(isMaster);
        dest.writeString(sessionId);
        dest.writeString(textColor);
        dest.writeString(rankDesc);
        dest.writeString(ridePropName);
        dest.writeString(ridePropSvga);
        dest.writeLong(seq);
        dest.writeLong(joinTime);
        dest.writeLong(roomId);
        dest.writeString(ridePropColor);
        dest.writeString(treasure_desc);
    }
}
