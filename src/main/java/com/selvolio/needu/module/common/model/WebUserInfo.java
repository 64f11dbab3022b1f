/*
 * Builds a serializable profile snapshot of a user by copying fields from a WEUserInfo record and
 * adding an encrypted session token. fromWeUserInfo fills this instance and returns it, so it can
 * be chained after new WebUserInfo(). The token depends on static session state read from
 * CommonUtils and UserSession at call time, not on the WEUserInfo passed in. getNickname wraps the
 * stored name for bidirectional text, while the other getters return fields as stored.
 */
package com.selvolio.needu.module.common.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.text.TextUtils;

import com.melvevan.libs.util.CryptoHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.Serializable;

public class WebUserInfo implements Serializable {
    private int uid;
    private int user_number;
    private int treasure;
    private int sex;
    private String nickname;
    private int is_mobile_phone;
    private String headImgIconUrl;
    private String city;
    private int charm;
    private String birthday;
    private String token;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUser_number() {
        return user_number;
    }

    public void setUser_number(int user_number) {
        this.user_number = user_number;
    }

    public int getTreasure() {
        return treasure;
    }

    public void setTreasure(int treasure) {
        this.treasure = treasure;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * A null nickname becomes an empty string. The result is wrapped by BidiFormatter using the
     * LTR heuristic, so the name's direction is treated as left-to-right when set among other
     * text.
     */
    public String getNickname() {
        return BidiFormatter.getInstance().unicodeWrap(
                StringHelper.nullToEmpty(nickname),
                TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIs_mobile_phone() {
        return is_mobile_phone;
    }

    public void setIs_mobile_phone(int is_mobile_phone) {
        this.is_mobile_phone = is_mobile_phone;
    }

    public String getHeadImgIconUrl() {
        return headImgIconUrl;
    }

    public void setHeadImgIconUrl(String headImgIconUrl) {
        this.headImgIconUrl = headImgIconUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public WebUserInfo fromWeUserInfo(WEUserInfo wu) {
        NumberParser parser = NumberParser.getInstance();

        this.uid = wu.getUid();
        // The user id arrives as a string on WEUserInfo and is turned into an int with
        // NumberParser.toInt.
        this.user_number = parser.toInt(wu.getUserId());
        this.treasure = wu.getTreasure();
        this.charm = wu.getCharm();
        this.city = wu.getCity();
        this.nickname = wu.getNickname();
        this.sex = wu.getSex();
        this.headImgIconUrl = wu.getHeadImgIconUrl();
        // bindPhone is checked first, and mobile_phone is used only when bindPhone is empty. For
        // example, empty bindPhone with a non-empty mobile_phone gives 1, and both empty gives 0.
        this.is_mobile_phone = TextUtils.isEmpty(TextUtils.isEmpty(wu.getBindPhone())?
                wu.getMobile_phone():wu.getBindPhone()) ? 0:1;
        this.birthday = wu.getBirthday();

        // 由 token、uid 与设备标识拼接后加密得到
        String tmpToken = CommonUtils.getTokenValue();
        // Stays empty when the token value is empty, when UserSession.userUid is 0, or when
        // encryption throws.
        String token = "";

        if (!TextUtils.isEmpty(tmpToken) && UserSession.userUid != 0) {
            try {
                // The plaintext is the token value, the session uid and the device tag joined by
                // commas, for example "t,42,tag", passed to desEncrypt with a fixed key string.
                // The uid comes from UserSession, not from wu.
                token = CryptoHelper.desEncrypt(tmpToken + "," + UserSession.userUid + "," + CommonUtils.getAndroidTag(), "TOKEN_KEY_PLACEHOLDER");
            } catch (Exception e) { }
        }

        // Always assigned, so any earlier token on this instance is replaced, even by an empty
        // string.
        this.token = token;

        return this;
    }
}
