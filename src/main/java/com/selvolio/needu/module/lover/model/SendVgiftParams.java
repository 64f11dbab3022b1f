/*
 * Holds everything needed to send one gift: the gift itself as a SendVgiftsInfo, how many to send,
 * the target user or users, and the panel, room, PK or source context it was sent from. The object
 * is Serializable, so it can be handed whole from one screen to another. The gift image Drawable
 * is transient, so it comes back null after a serialize and restore, and whoever reads the object
 * must set it again. Only the friend uid, group id and message getters replace null with empty,
 * and the nickname getter also wraps the name for left-to-right display.
 */
package com.selvolio.needu.module.lover.model;

import android.graphics.drawable.Drawable;
import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class SendVgiftParams implements Serializable {

    /**
     * Value for the source field on the dice-game path; compare with
     * SOURCE_VYING.equals(getSource()), since getSource() returns null when nothing was set.
     */
    public static final String  SOURCE_VYING = "vying"; //斗色子

    /**
     * Stored and returned unchanged; the meaning of each value is decided by the callers that set
     * and read it.
     */
    private int pkType;//0 微信端发起挑战，1 微信端接收，2 原来空间

    private String groupId;
    private String seriesId;
    private String mircoUids;


    private SendVgiftsInfo sendVgiftsInfo;//礼物信息
    /**
     * Number of this gift to send, separate from receiveNum and from the amount kept inside
     * sendVgiftsInfo; nothing here keeps these three in step.
     */
    private int count;//礼物数量
    private int annce;//是否飘屏 1是

    private int buyType;//是否连续购买 0 购买一次，1 多次购买一个

    private String friendUid;
    private String nickName;
    private String headImgUrl;
    private String message;
    private int receiveNum;
    private int sendGiftType;

    private int videoId;

    /**
     * Marked transient because Drawable is not Serializable; without it, serializing this object
     * would fail.
     */
    private transient Drawable sendVGiftImage;
    private int sendGiftFrom;//礼物来源面板类型 0 好友，1群或视频，2 房间，3情侣空间，4 你画我猜

    private int pkMicroPos;//pk 时候的麦位位置 1，2

    /**
     * Returned exactly as stored, so it may be null; unlike friendUid it is not turned into empty.
     */
    private String toUids;//微信房间里面，给非麦上,和不是自己的人发的礼物 传递uid

    private String scrawlUrl;//涂鸦图片地址

    private int propId;

    /**
     * Plain string with no default; only SOURCE_VYING is defined here as a known value.
     */
    private String source;//礼物来源 vying -- 斗色子专用

    public String getMircoUids() {
        return mircoUids;
    }

    public void setMircoUids(String mircoUids) {
        this.mircoUids = mircoUids;
    }

    public String getToUids() {
        return toUids;
    }

    public void setToUids(String toUids) {
        this.toUids = toUids;
    }

    public int getPropId() {
        return propId;
    }

    public void setPropId(int propId) {
        this.propId = propId;
    }

    public int getPkMicroPos() {
        return pkMicroPos;
    }

    public void setPkMicroPos(int pkMicroPos) {
        this.pkMicroPos = pkMicroPos;
    }

    public int getSendGiftFrom() {
        return sendGiftFrom;
    }

    public void setSendGiftFrom(int sendGiftFrom) {
        this.sendGiftFrom = sendGiftFrom;
    }

    public String getNickName() {
        // Null is turned into an empty string first, so BidiFormatter never receives null. The
        // name is then wrapped under the LTR heuristic, so a right-to-left nickname does not
        // reorder the text placed around it.
        return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickName), TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public SendVgiftsInfo getSendVgiftsInfo() {
        return sendVgiftsInfo;
    }

    public void setSendVgiftsInfo(SendVgiftsInfo sendVgiftsInfo) {
        this.sendVgiftsInfo = sendVgiftsInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAnnce() {
        return annce;
    }

    public void setAnnce(int annce) {
        this.annce = annce;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public String getFriendUid() {
        // Returns empty instead of null. Note that mircoUids, toUids, seriesId and scrawlUrl are
        // returned as stored and may be null.
        return StringHelper.nullToEmpty(friendUid);
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public String getGroupId() {
        return StringHelper.nullToEmpty(groupId);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getSendGiftType() {
        return sendGiftType;
    }

    public void setSendGiftType(int sendGiftType) {
        this.sendGiftType = sendGiftType;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    /**
     * Null after deserialization, because the field is transient, until setSendVGiftImage is
     * called again.
     */
    public Drawable getSendVGiftImage() {
        return sendVGiftImage;
    }

    public void setSendVGiftImage(Drawable sendVGiftImage) {
        this.sendVGiftImage = sendVGiftImage;
    }

    public String getMessage() {
        return StringHelper.nullToEmpty(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setScrawlUrl(String scrawlUrl) {
        this.scrawlUrl = scrawlUrl;
    }


    public String getScrawlUrl() {
        return scrawlUrl;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
