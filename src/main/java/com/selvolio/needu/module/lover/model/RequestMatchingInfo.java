/*
 * Describes one candidate user in a matching result: identity, profile text, match and disturb
 * states, and social counts. The String fields are public, and their getters pass them through
 * StringHelper.nullToEmpty. The nickname getter also wraps the nickname for text direction, and
 * the int getters return fields as stored.
 */
package com.selvolio.needu.module.lover.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class RequestMatchingInfo implements Serializable {
    /**
     * serialVersionUID is fixed at 1L, so adding or removing fields does not by itself make older
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Because the fields are public, direct reads bypass the getters and may see null or the
     * unwrapped nickname.
     */
    public String uid;
    public String user_number;
    public String nickname;
    public int sex;
    public String city;
    public String headimgurl;
    /**
     * match_state, disturb and start_time are held as Strings, not booleans or timestamps, so any
     * parsing or comparison happens in the caller.
     */
    public String match_state; //是否进入速配状态
    public String school_name;
    public String category; //所属类别
    public String disturb;
    public String headImgIconUrl;
    public String start_time;
    /**
     * The four counters are ints that default to 0, so an unset counter reads as 0 and cannot be
     * told apart from a real zero.
     */
    public int charm; //魅力
    public int treasure; //财富
    public int following_count;
    public int follower_count;



    public String getUid() {
        return StringHelper.nullToEmpty(uid);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_number() {
        return StringHelper.nullToEmpty(user_number);
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
    }

    public String getNickname() {
        // BidiFormatter.unicodeWrap with the LTR heuristic treats the nickname as left-to-right
        // and may add Unicode direction marks, so a nickname in a right-to-left script does not
        // reorder the text around it. Compare the raw field, not this result.
        return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return StringHelper.nullToEmpty(city);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadimgurl() {
        return StringHelper.nullToEmpty(headimgurl);
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getMatch_state() {
        return StringHelper.nullToEmpty(match_state);
    }

    public void setMatch_state(String match_state) {
        this.match_state = match_state;
    }

    public String getSchool_name() {
        return StringHelper.nullToEmpty(school_name);
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getCategory() {
        return StringHelper.nullToEmpty(category);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDisturb() {
        return StringHelper.nullToEmpty(disturb);
    }

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }

    public String getHeadImgIconUrl() {
        return StringHelper.nullToEmpty(headImgIconUrl);
    }

    public void setHeadImgIconUrl(String headImgIconUrl) {
        this.headImgIconUrl = headImgIconUrl;
    }

    public String getStart_time() {
        return StringHelper.nullToEmpty(start_time);
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public int getTreasure() {
        return treasure;
    }

    public void setTreasure(int treasure) {
        this.treasure = treasure;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }
}
