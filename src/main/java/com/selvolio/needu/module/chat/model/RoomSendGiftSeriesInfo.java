/*
 * Holds one gift-series record: the sender and receiver (id, nickname, avatar URL), the gift's
 * name, URL, bean value and count, a series id, an immediate-update flag and a business type. It
 * crosses Android component boundaries as a Parcelable: writeToParcel emits the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * copy builds an independent duplicate through the setters, and toGroupGift maps a subset of the
 * fields onto a GroupGift.
 */
package com.selvolio.needu.module.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 连送礼物Model
 */
public class RoomSendGiftSeriesInfo implements Parcelable {

    /**
     * 连送的业务类型 普通赠送
     */
    public static final int BIZ_NORMAL = 0;

    /**
     * 连送的业务类型, 特殊赠送
     */
    public static final int BIZ_SPEC = 1;

    /**
     * Numeric fields start at 0 and text fields at an empty string, so an instance from the no-arg
     * constructor can be read before any setter runs.
     */
    private int circleId = 0;
    private int fromUid = 0;
    private String fromNickname = "";
    private String fromHeadImgUrl = "";
    private int toUid = 0;
    private String toNickname = "";
    private String toHeadImgUrl = "";
    /**
     * count becomes the GroupGift's giftCount in toGroupGift.
     */
    private int count = 0;
    private int giftBean = 0;
    private String giftName = "";
    private String giftUrl = "";

    /**
     * seriesId is carried by copy and by the parcel, but toGroupGift leaves it out.
     */
    private String seriesId = "";

    /**
     * Goes into the parcel as one byte, 1 for true and 0 for false, because the reads and writes
     * here use no boolean call.
     */
    private boolean immediateUpdate;

    /**
     * 业务类型
     * 0:普通赠送礼物 1:特殊赠送礼物
     */
    private int bizType = BIZ_NORMAL;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only shifts every later read and corrupts the rest of the
     * object. A String written as null comes back as null, so the empty-string defaults do not
     * survive such a round trip.
     */
    protected RoomSendGiftSeriesInfo(Parcel in) {
        circleId = in.readInt();
        fromUid = in.readInt();
        fromNickname = in.readString();
        fromHeadImgUrl = in.readString();
        toUid = in.readInt();
        toNickname = in.readString();
        toHeadImgUrl = in.readString();
        count = in.readInt();
        giftBean = in.readInt();
        giftName = in.readString();
        giftUrl = in.readString();
        seriesId = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 written for immediateUpdate.
        immediateUpdate = in.readByte() != 0;
        bizType = in.readInt();
    }

    /**
     * Required by the Parcelable contract: createFromParcel hands off to the protected
     * constructor, and newArray returns an array of the given size whose slots are all null.
     */
    public static final Creator<RoomSendGiftSeriesInfo> CREATOR = new Creator<RoomSendGiftSeriesInfo>() {
        @Override
        public RoomSendGiftSeriesInfo createFromParcel(Parcel in) {
            return new RoomSendGiftSeriesInfo(in);
        }

        @Override
        public RoomSendGiftSeriesInfo[] newArray(int size) {
            return new RoomSendGiftSeriesInfo[size];
        }
    };

    /**
     * Copies all fourteen fields through getter and setter pairs into a new instance, so later
     * setter calls on either object do not affect the other. The Strings themselves are shared,
     * which is harmless because String is immutable. A null argument throws NullPointerException
     * at the first getter.
     */
    public static RoomSendGiftSeriesInfo copy(RoomSendGiftSeriesInfo giftInfo) {
        RoomSendGiftSeriesInfo roomSendGiftSeriesInfo = new RoomSendGiftSeriesInfo();
        roomSendGiftSeriesInfo.setCircleId(giftInfo.getCircleId());
        roomSendGiftSeriesInfo.setFromUid(giftInfo.getFromUid());
        roomSendGiftSeriesInfo.setFromNickname(giftInfo.getFromNickname());
        roomSendGiftSeriesInfo.setFromHeadImgUrl(giftInfo.getFromHeadImgUrl());
        roomSendGiftSeriesInfo.setToUid(giftInfo.getToUid());
        roomSendGiftSeriesInfo.setToNickname(giftInfo.getToNickname());
        roomSendGiftSeriesInfo.setToHeadImgUrl(giftInfo.getToHeadImgUrl());
        roomSendGiftSeriesInfo.setCount(giftInfo.getCount());
        roomSendGiftSeriesInfo.setGiftBean(giftInfo.getGiftBean());
        roomSendGiftSeriesInfo.setGiftName(giftInfo.getGiftName());
        roomSendGiftSeriesInfo.setGiftUrl(giftInfo.getGiftUrl());
        roomSendGiftSeriesInfo.setSeriesId(giftInfo.getSeriesId());
        roomSendGiftSeriesInfo.setImmediateUpdate(giftInfo.isImmediateUpdate());
        roomSendGiftSeriesInfo.setBizType(giftInfo.getBizType());
        return roomSendGiftSeriesInfo;
    }

    /**
     * Used by copy and by callers that fill the fields through setters; bizType stays BIZ_NORMAL
     * and immediateUpdate stays false until set.
     */
    public RoomSendGiftSeriesInfo() {

    }

    /**
     * Returns 0 because the parcel holds only ints, Strings and one byte, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel format that the Parcel constructor depends on; flags is
     * ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(circleId);
        dest.writeInt(fromUid);
        dest.writeString(fromNickname);
        dest.writeString(fromHeadImgUrl);
        dest.writeInt(toUid);
        dest.writeString(toNickname);
        dest.writeString(toHeadImgUrl);
        dest.writeInt(count);
        dest.writeInt(giftBean);
        dest.writeString(giftName);
        dest.writeString(giftUrl);
        dest.writeString(seriesId);
        dest.writeByte((byte) (immediateUpdate ? 1 : 0));
        dest.writeInt(bizType);
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public String getFromHeadImgUrl() {
        return fromHeadImgUrl;
    }

    public void setFromHeadImgUrl(String fromHeadImgUrl) {
        this.fromHeadImgUrl = fromHeadImgUrl;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getToHeadImgUrl() {
        return toHeadImgUrl;
    }

    public void setToHeadImgUrl(String toHeadImgUrl) {
        this.toHeadImgUrl = toHeadImgUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isImmediateUpdate() {
        return immediateUpdate;
    }

    public void setImmediateUpdate(boolean immediateUpdate) {
        this.immediateUpdate = immediateUpdate;
    }

    public int getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(int giftBean) {
        this.giftBean = giftBean;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    /**
     * Builds a GroupGift from the sender, receiver, gift name, URL and count. seriesId,
     * immediateUpdate and bizType are not carried over.
     */
    public GroupGift toGroupGift() {
        GroupGift groupGift = new GroupGift();
        groupGift.setCircleId(this.circleId);
        groupGift.setFromUid(this.fromUid);
        groupGift.setFromHeadImgUrl(this.fromHeadImgUrl);
        groupGift.setFromNickname(this.fromNickname);
        groupGift.setToUid(this.toUid);
        groupGift.setToHeadImgUrl(this.toHeadImgUrl);
        groupGift.setToNickname(this.toNickname);
        groupGift.setGiftName(this.giftName);
        // GroupGift takes the bean value as text, so the int is concatenated with an empty string;
        // a giftBean of 520 becomes "520".
        groupGift.setGiftBean(this.giftBean + "");
        groupGift.setGiftUrl(this.giftUrl);
        groupGift.setGiftCount(this.count);
        return groupGift;
    }
}
