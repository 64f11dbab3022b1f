/*
 * One reward entry: refType says what kind of reward it is, to be compared with the REFTYPE_
 * constants, and amount, refid, image URL and name describe the reward. All values are stored and
 * returned unchanged.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

public class VgiftNamingTopReward implements Serializable {

	/**
	 * 宝箱
	 */
	public static final String REFTYPE_BEAN = "bean";
	/**
	 * 道具
	 */
	public static final String REFTYPE_PROP = "prop";
	/**
	 * 定制
	 */
	public static final String REFTYPE_NAMING = "Naming";
	/**
	 * 土豪
	 */
	public static final String REFTYPE_WEALTH = "wealth";
	/**
	 * 魅力
	 */
	public static final String REFTYPE_GLAMOUR = "glamour";
	/**
	 * 礼物
	 */
	public static final String REFTYPE_GIFT = "gift";

	private String refType;

	private int amount;

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	private int refid;
	/**
	 * 图片链接
	 */
	private String rewardImg;
	private String name;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getRewardImg() {
		return rewardImg;
	}

	public void setRewardImg(String rewardImg) {
		this.rewardImg = rewardImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRefid() {
		return refid;
	}

	public void setRefid(int refid) {
		this.refid = refid;
	}
}
