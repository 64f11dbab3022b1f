/*
 * Carries a friend's display data for a message view: uid as text, name, icon, role, treasure
 * description and award list. It is filled either through the setters or through one of the two
 * from* methods. Each of those copies from a database user model into this object and returns this
 * for chaining. The fields are public as well as having accessors.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;

import java.io.Serializable;
import java.util.List;

public class MessageUserInfo implements Serializable {
    public String friendUid;

    public String friendName;

    public String friendIcon;

    /**
     * Neither from* method sets role; it keeps 0 or whatever was set before.
     */
    public int role;

    public String friendTreasureDesc;

    public List<UserAward> awardList;

    public String getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendIcon() {
        return friendIcon;
    }

    public void setFriendIcon(String friendIcon) {
        this.friendIcon = friendIcon;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getFriendTreasureDesc() {
        return friendTreasureDesc;
    }

    public void setFriendTreasureDesc(String friendTreasureDesc) {
        this.friendTreasureDesc = friendTreasureDesc;
    }

    public List<UserAward> getAwardList() {
        return awardList;
    }

    public void setAwardList(List<UserAward> awardList) {
        this.awardList = awardList;
    }

    /**
     * Turns the numeric uid into its decimal text by concatenation, for example 1024 becomes
     * "1024". It leaves role and friendTreasureDesc as they were, and a null userInfo throws
     * NullPointerException.
     */
    public MessageUserInfo fromWELoversUserInfo(WELoversUserInfo userInfo) {
        this.friendUid = "" + userInfo.getUid();
        this.friendName = userInfo.getNickname();
        this.friendIcon = userInfo.getHeadImgIconUrl();
        this.awardList = userInfo.getAward_list();
        return this;
    }

    /**
     * Same copy as fromWELoversUserInfo, plus the treasure description, which the lovers model
     * does not supply here. role is still left untouched.
     */
    public MessageUserInfo fromWEUserInfo(WEUserInfo userInfo) {
        this.friendUid = "" + userInfo.getUid();
        this.friendName = userInfo.getNickname();
        this.friendIcon = userInfo.getHeadImgIconUrl();
        this.awardList = userInfo.getAward_list();
        this.friendTreasureDesc = userInfo.getTreasure_desc();
        return this;
    }
}
