/*
 * Holds one member of a group as a list row: identity, display data, join time and several int
 * status flags. Instances can travel between Android components as a Parcelable or be written with
 * Java serialization. Both compareTo and the static comparator order members by intoDate, earliest
 * first. The Parcel constructor and writeToParcel must handle the fields in the same order.
 * getGroupUserInfo overwrites part of an existing instance from a GroupUser and returns that same
 * instance.
 */
package com.melvevan.libs.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvolio.needu.module.chat.model.GroupUser;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 创建组 携带的用户数据
 *
 */
public class GroupUserInfo implements Parcelable, Serializable, Comparable<GroupUserInfo> {
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -5168987783823834673L;

    /**
     * Android looks up this CREATOR to rebuild instances; createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<GroupUserInfo> CREATOR = new Parcelable.Creator<GroupUserInfo>() {
        public GroupUserInfo createFromParcel(Parcel in) {
            return new GroupUserInfo(in);
        }

        public GroupUserInfo[] newArray(int size) {
            return new GroupUserInfo[size];
        }
    };

    /**
     * Same ascending intoDate order as compareTo; for intoDate values 200 and 100, compare returns
     * a positive number, so the 100 entry sorts first.
     */
    public static Comparator<GroupUserInfo> GroupUserInfoComparator = new Comparator<GroupUserInfo>() {

        @Override
        public int compare(GroupUserInfo lhs, GroupUserInfo rhs) {

            // Boxing and then calling compareTo gives the same sign as Long.compare on the raw
            // values.
            return Long.valueOf(lhs.getIntoDate()).compareTo(Long.valueOf(rhs.getIntoDate()));
        }
    };

    private int id;// 用户id
    private String nickname;// 昵称
    private String headimgurl;// 头像地址
    private long intoDate;//拉入讨论组时间
    private int sex;//性别
    private int out;//是否已经退出组成员
    private int ready_condition;//准备状态 1准备 0取消准备 2举手
    private int voiceState;//语音状态 打开或禁止 0打开 1禁用
    private int index;//列表展示index位置
    private int isMaster; //是否是主持人 1主持
    private String sessionId;
    private String textColor;//控制字体的颜色
    private String rankDesc;//显示排第几的

    private int friendUid;// 此id为 friend_uid

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order:
     * out comes after voiceState. Moving one read without the matching write shifts every later
     * value into the wrong field.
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
        out = in.readInt();
        index = in.readInt();
        isMaster = in.readInt();
        sessionId = in.readString();
        textColor = in.readString();
        rankDesc = in.readString();
    }

    /**
     * All ints and the long start at 0 and all strings at null until set.
     */
    public GroupUserInfo() {
        super();
    }

    public int getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(int friendUid) {
        this.friendUid = friendUid;
    }

    public String getNickname() {
        return nickname;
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

    /**
     * Mutates the receiver rather than building a new object; the GroupUser's user id goes into
     * friendUid, not id. id, intoDate, out, index, isMaster, sessionId, textColor and rankDesc
     * keep whatever they held before.
     */
    public GroupUserInfo getGroupUserInfo(GroupUser groupUser) {
        friendUid = groupUser.getUserId();
        nickname = groupUser.getNickName();
        headimgurl = groupUser.getHeadImage();
        sex = groupUser.getSex();
        ready_condition = groupUser.getReady_condition();
        voiceState = groupUser.getVoiceState();
        return this;
    }

    /**
     * thisDate actually holds the other object's date. If this joined at 100 and another at 200,
     * Long.compare returns -1, so this sorts first.
     */
    @Override
    public int compareTo(GroupUserInfo another) {
        long thisDate = another.getIntoDate();
        return Long.compare(intoDate, thisDate);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor read for read; flags is not consulted.
     */
    public void writeToParcel(Parcel dest, int flags) {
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
    }

}
