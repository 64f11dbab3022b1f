/*
 * One row of a gift detail list: the other user's uid and nickname, diamonds and charm, the gift
 * name, the gift and bean amounts, the creation date and an isSysSend flag. The string getters
 * return empty for null. The nickname is also wrapped for left-to-right display. The numbers and
 * the flag are returned as stored.
 */
package com.selvolio.needu.module.lover.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class VgiftsDetailInfo implements Serializable {

	/**
	 * Held as a String here, while SocialRank keeps uid as an int.
	 */
	private String uid;
	private String nickname;

	private int diamonds;
	private int charm;

	private String vg_name;
	private int gift_amt;
	private int bean_amt;
	private String create_date;

	/**
	 * Only stored and returned; the meaning of its values is set by whoever fills it.
	 */
	private int isSysSend;

	public int getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(int diamonds) {
		this.diamonds = diamonds;
	}

	public int getCharm() {
		return charm;
	}

	public void setCharm(int charm) {
		this.charm = charm;
	}

	public String getUid() {
		return StringHelper.nullToEmpty(uid);
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNickname() {
		// Null becomes empty first, then the name is wrapped under LTR so right-to-left text stays
		// contained within it.
		return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getVg_name() {
		return StringHelper.nullToEmpty(vg_name);
	}
	public void setVg_name(String vg_name) {
		this.vg_name = vg_name;
	}
	public int getGift_amt() {
		return gift_amt;
	}
	public void setGift_amt(int gift_amt) {
		this.gift_amt = gift_amt;
	}
	public int getBean_amt() {
		return bean_amt;
	}
	public void setBean_amt(int bean_amt) {
		this.bean_amt = bean_amt;
	}
	public String getCreate_date() {
		return StringHelper.nullToEmpty(create_date);
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public int getIsSysSend() {
		return isSysSend;
	}

	public void setIsSysSend(int isSysSend) {
		this.isSysSend = isSysSend;
	}
}
