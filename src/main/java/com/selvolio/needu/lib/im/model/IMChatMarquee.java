/*
 * Marquee entry for a chat between two users, optionally with a gift, usually built from a
 * Message.IMChatMarquee. Timing, key and unique id come from IMMarquee. Both constructors set key
 * to the simple class name, "IMChatMarquee", which tells this kind apart from other IMMarquee
 * subclasses.
 */
package com.selvolio.needu.lib.im.model;

import com.selvolio.needu.module.lover.model.VGift;

public class IMChatMarquee extends IMMarquee {

	/** 发送者Uid */
	private int fromUid;
	/** 发送者昵称 */
	private String fromNickname;
	/** 发送者头像URL */
	private String fromHeadIcon;
	/** 接收者Uid */
	private int toUid;
	/** 接收者昵称 */
	private String toNickname;
	/** 接收者头像URL */
	private String toHeadIcon;
	/** 所赠送的VGift */
	private VGift gift;
	/** 文字内容 */
	private String words;
    /** 房间号*/
    private int roomId;

	public IMChatMarquee() {
		key = getClass().getSimpleName();
	}

	/**
	 * Copies each sender, receiver, text, timing and room field from the message, then builds a
	 * VGift only when the message carries a gift.
	 */
	public IMChatMarquee(Message.IMChatMarquee value) {
		fromUid = value.getFromUid();
		fromNickname = value.getFromNickname();
		fromHeadIcon = value.getFromHeadIcon();
		toUid = value.getToUid();
		toNickname = value.getToNickname();
		toHeadIcon = value.getToHeadIcon();
		words = value.getWords();
		createTime = value.getCreateTime();
		aliveTime = value.getAliveTime();
		uniqueId = value.getUniqueId();
		key = getClass().getSimpleName();
        roomId = value.getRoomId();

        // Without a gift the field stays null, so getGift returns null for plain text entries.
        if (value.hasGift()) {
            // Only these five gift fields are carried over; any other VGift field keeps its
            // default.
            VGift miGift = new VGift();
            miGift.setVg_id(value.getGift().getGiftID());
            miGift.setVg_name(value.getGift().getGiftName());
            miGift.setVg_img_url(value.getGift().getGiftImgUrl());
            miGift.setDynImgUrl(value.getGift().getDynImgUrl());
            miGift.setGift_amt(value.getGift().getGiftAmt());

            gift = miGift;
        }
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

	public String getFromHeadIcon() {
		return fromHeadIcon;
	}

	public void setFromHeadIcon(String fromHeadIcon) {
		this.fromHeadIcon = fromHeadIcon;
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

	public String getToHeadIcon() {
		return toHeadIcon;
	}

	public void setToHeadIcon(String toHeadIcon) {
		this.toHeadIcon = toHeadIcon;
	}

	public VGift getGift() {
		return gift;
	}

	public void setGift(VGift gift) {
		this.gift = gift;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	/**
	 * These overrides just read and write the inherited fields, so they behave the same as
	 * IMMarquee's versions.
	 */
	@Override
	public long getCreateTime() {
		return createTime;
	}

	@Override
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public long getAliveTime() {
		return aliveTime;
	}

	@Override
	public void setAliveTime(long aliveTime) {
		this.aliveTime = aliveTime;
	}

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
