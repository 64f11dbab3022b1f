package com.selvolio.needu.module.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 道具：商城商品、背包道具和座驾，也随赠送道具的消息收发
 */
public class StoreTools implements Serializable, Parcelable {
    private int id;  // 道具id
    private int type;  // 道具类型
    private String name;
    private String img;  // 图标
    private String svga;  // 动效（svga）
    private String webp;  // 动效（webp）
    private String gif;  // 动效（gif）
    private int price;  // 价格
    private String bean;  // 价格文字
    private int num;  // 数量
    private int validTime;  // 有效天数
    private long remainTime;  // 剩余时间（秒）
    private int totalBuyDays;  // 累计购买天数
    private int state;  // 使用状态，1 为使用中
    private int itemType;  // 列表项类型
    private int uniqueId;
    private int fromUid;
    private String fromNickname;
    private String fromHeadImgUrl;
    private int toUid;
    private String toNickname;
    private String toHeadImgUrl;
    private int sendType;  // 赠送方式
    private int grabId;  // 抢道具id
    private int circleId;  // 群id
    private String msg;  // 附言

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSvga() {
        return svga;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public String getWebp() {
        return webp;
    }

    public void setWebp(String webp) {
        this.webp = webp;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getBean() {
        return bean;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public int getTotalBuyDays() {
        return totalBuyDays;
    }

    public void setTotalBuyDays(int totalBuyDays) {
        this.totalBuyDays = totalBuyDays;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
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

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getGrabId() {
        return grabId;
    }

    public void setGrabId(int grabId) {
        this.grabId = grabId;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    // Screens hand a prop to each other as a Parcelable extra ("store_tools"); it travels serialized.
    public static final Creator<StoreTools> CREATOR = new Creator<StoreTools>() {
        @Override
        public StoreTools createFromParcel(Parcel in) {
            return (StoreTools) in.readSerializable();
        }

        @Override
        public StoreTools[] newArray(int size) {
            return new StoreTools[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
