/*
 * Holds one gift-sending announcement: sender and receiver identities and avatars, the gift's
 * name, image, count and type, an optional message and chat room, and the send time. It joins the
 * announcement list through IAnnouncement, reporting itself as Type.GIFT and using send_time as
 * the timestamp that IAnnouncement.Comparator sorts on. This lets gifts be ordered with other
 * announcements by when they were sent. Apart from getNickname, every accessor reads or writes its
 * field unchanged.
 */
package com.selvolio.needu.module.lover.model.announcement;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.helper.StringHelper;

public class GiftAnnouncement implements IAnnouncement {

    /**
     * Named value for propType; nothing in this class compares against it.
     */
    public static final int PROP_TYPE_DRIVER_SEAT = 1;

    private int gift_amt;
    private String head_url;
    private String nickname;
    private long send_time;
    private String to_head_url;
    private String to_nickname;
    private int to_uid;
    private int uid;
    private String vg_img_url;
    private String vg_name;
    private String love_msg;
    /**
     * Room tied to the announcement; stays null unless set.
     */
    private RoomInfo chatroom_info;
    private int vg_type;
    private int propType;
    private int series;

    public int getPropType() {
        return propType;
    }

    public void setPropType(int propType) {
        this.propType = propType;
    }

    public RoomInfo getChatroom_info() {
        return chatroom_info;
    }

    public void setChatroom_info(RoomInfo chatroom_info) {
        this.chatroom_info = chatroom_info;
    }

    public int getGift_amt() {
        return gift_amt;
    }

    public void setGift_amt(int gift_amt) {
        this.gift_amt = gift_amt;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getLove_msg() {
        return love_msg;
    }

    public void setLove_msg(String love_msg) {
        this.love_msg = love_msg;
    }

    public String getNickname() {
        // A null nickname goes through StringHelper.nullToEmpty first. The result is then wrapped
        // by BidiFormatter with a left-to-right heuristic, so right-to-left characters in the name
        // do not reorder text placed around it when the name is joined into a line.
        return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public String getTo_head_url() {
        return to_head_url;
    }

    public void setTo_head_url(String to_head_url) {
        this.to_head_url = to_head_url;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getVg_img_url() {
        return vg_img_url;
    }

    public void setVg_img_url(String vg_img_url) {
        this.vg_img_url = vg_img_url;
    }

    public String getVg_name() {
        return vg_name;
    }

    public void setVg_name(String vg_name) {
        this.vg_name = vg_name;
    }

    public int getVg_type() {
        return vg_type;
    }

    public void setVg_type(int vg_type) {
        this.vg_type = vg_type;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    @Override
    public long getTimestamp() {
        // Sorting with IAnnouncement.Comparator therefore orders gifts by send_time, newest first.
        return getSend_time();
    }

    @Override
    public int getType() {
        return Type.GIFT;
    }
}
