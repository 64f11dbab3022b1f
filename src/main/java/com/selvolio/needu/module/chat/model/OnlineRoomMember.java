/*
 * Represents a member of an online voice room: profile fields, room role, speak permission, list
 * position, volume with a changed flag, uid, session id, an extra long and a sort weight. The sort
 * weight is derived from the role only inside setIs_master, so role changes should go through that
 * setter. getNickname returns the name wrapped for left-to-right display. copy refreshes this
 * object from another member field by field through the setters.
 */
package com.selvolio.needu.module.chat.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class OnlineRoomMember implements Serializable {

    public static final int UID_NULL = -1;

    /**
     * Values stored in is_master; setIs_master gives ISMASTER and ISADMIN a higher sort weight.
     */
    public static final int ISAUDIENCE = 0;//听众
    public static final int ISMASTER = 1;//群主
    public static final int ISADMIN = 2;//管理员

    private String city;//城市

    private int is_cp;//是否是情侣

    private String headImgIconUrl;//头像地址

    private int index;//在群组列表中的坐标

    private float sound;//音量

    /**
     * setSound does not touch this flag; it changes only through setSoundChanged.
     */
    private boolean soundChanged = false;//音量是否改变

    private String nickname;//昵称

    private int is_master;//群组角色 0、听众(群成员)，1、群主，2、管理员

    private int is_speak;//群内权限

    private int sex;//性别

    private int uid;//通话UID

    private long extra;

    private String session_id;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadImgIconUrl() {
        return headImgIconUrl;
    }

    public void setHeadImgIconUrl(String headImgIconUrl) {
        this.headImgIconUrl = headImgIconUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIs_cp() {
        return is_cp;
    }

    public void setIs_cp(int is_cp) {
        this.is_cp = is_cp;
    }

    public int getIs_master() {
        return is_master;
    }

    public void setIs_master(int is_master) {
        this.is_master = is_master;
        // Maps role to sort weight: master gives 3, admin gives 2. Any other value, audience
        // included, leaves sort unchanged. So a member set to master and then to audience keeps
        // weight 3.
        if (is_master == ISMASTER)
            sort = 3;
        else if (is_master == ISADMIN)
            sort = 2;
    }

    public int getIs_speak() {
        return is_speak;
    }

    public void setIs_speak(int is_speak) {
        this.is_speak = is_speak;
    }

    public String getNickname() {
        // Empty when unset. The name is wrapped with BidiFormatter in LTR context, so
        // right-to-left characters in a nickname do not reorder the text displayed around it. The
        // returned string can therefore carry extra Unicode control marks beyond the raw nickname.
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

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public float getSound() {
        return sound;
    }

    public void setSound(float sound) {
        this.sound = sound;
    }

    public boolean isSoundChanged() {
        return soundChanged;
    }

    public void setSoundChanged(boolean soundChanged) {
        this.soundChanged = soundChanged;
    }

    public long getExtra() {
        return extra;
    }

    public void setExtra(long extra) {
        this.extra = extra;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    /**
     * Boxed Integer starting at 0. setSort can store null, and getSort then returns null until
     * setIs_master sets a master or admin weight.
     */
    private Integer sort = 0;

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * Copies every field except sort from src and returns this. The sort weight is only refreshed
     * through setIs_master, so copying an audience member keeps this object's previous sort.
     */
    public OnlineRoomMember copy(OnlineRoomMember src) {
        setCity(src.city);
        setHeadImgIconUrl(src.headImgIconUrl);
        setIndex(src.index);
        setIs_cp(src.is_cp);
        setIs_master(src.is_master);
        setIs_speak(src.is_speak);
        // Passes the raw field, not getNickname, so the copy is not wrapped a second time.
        setNickname(src.nickname);
        setSex(src.sex);
        setUid(src.uid);
        setSound(src.sound);
        setSoundChanged(src.soundChanged);
        setSession_id(src.session_id);
        setExtra(src.extra);
        return this;
    }
}
