/*
 * Carries the current user and a chat partner, plus group id, group role and a dialog flag. The
 * constructor takes the friend's uid, name and head URL from its arguments. It reads the user's
 * own uid, nickname and head URL from UserSession once, at construction, so later session changes
 * do not reach an existing instance. Every setter returns this so calls can be chained.
 */
package com.selvolio.needu.lib.im.model;

import com.selvolio.needu.module.common.helper.UserSession;

public class IMTO {

    private String uid;
    private String name;
    private String groupId;
    // 当前用户的头像url
    private String headUrl;
    // 是否参与Dialog消失
    private boolean checkCloseValue;
    private String friendUid;
    private String friendName;
    private String friendHeadUrl;
    private int friendSex;
    /**
     * 群里的角色
     */
    public int groupRole;

    /**
     * The user fields are a snapshot of UserSession; call setUid, setName or setHeadUrl afterwards
     * to change them.
     */
    public IMTO(String friendUid, String friendName, String friendHeadUrl) {
        this.friendUid = friendUid;
        this.friendName = friendName;
        this.friendHeadUrl = friendHeadUrl;
        // The chain works because each setter returns this.
        this.setUid(UserSession.getUidString()).setName(UserSession.getNickname()).setHeadUrl(UserSession.getHeadIconUrl());
    }

    public String getUid() {
        return uid;
    }

    public IMTO setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getName() {
        return name;
    }

    public IMTO setName(String name) {
        this.name = name;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public IMTO setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public IMTO setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public boolean isCheckCloseValue() {
        return checkCloseValue;
    }

    /**
     * Defaults to false until set; returns this for chaining.
     */
    public IMTO setCheckCloseValue(boolean checkCloseValue) {
        this.checkCloseValue = checkCloseValue;
        return this;
    }

    public String getFriendUid() {
        return friendUid;
    }

    public IMTO setFriendUid(String friendUid) {
        this.friendUid = friendUid;
        return this;
    }

    public String getFriendName() {
        return friendName;
    }

    public IMTO setFriendName(String friendName) {
        this.friendName = friendName;
        return this;
    }

    public String getFriendHeadUrl() {
        return friendHeadUrl;
    }

    public IMTO setFriendHeadUrl(String friendHeadUrl) {
        this.friendHeadUrl = friendHeadUrl;
        return this;
    }

    public int getGroupRole() {
        return groupRole;
    }

    /**
     * groupRole is also a public field, so it can be changed without this setter.
     */
    public IMTO setGroupRole(int groupRole) {
        this.groupRole = groupRole;
        return this;
    }

    public int getFriendSex() {
        return friendSex;
    }

    public IMTO setFriendSex(int friendSex) {
        this.friendSex = friendSex;
        return this;
    }
}
