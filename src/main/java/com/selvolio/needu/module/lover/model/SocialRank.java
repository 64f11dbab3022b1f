/*
 * Holds one entry of a gift ranking: user id, nickname, avatar and long totals for gifts, beans,
 * charm and treasure. An entry can carry top3List, a nested list of the same type, so one object
 * can be both a row and the holder of the leading entries. The nickname and avatar getters return
 * empty instead of null. The nickname is also wrapped for left-to-right display.
 */
package com.selvolio.needu.module.lover.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.util.List;

public class SocialRank {

	/**
	 * Nested entries of the same class; returned as stored, so it is null when not set.
	 */
	private List<SocialRank> top3List;
	
	private int vgs_id;
	
	private int uid;
	
	private String nickname;
	
	private String headimgurl;
	
	private long gift_amt;

	private long bean_amt;

	private long charm;

	private long treasure;//富豪值
	
	public List<SocialRank> getTop3List() {
		return top3List;
	}

	public void setTop3List(List<SocialRank> top3List) {
		this.top3List = top3List;
	}

	public int getVgs_id() {
		return vgs_id;
	}

	public void setVgs_id(int vgs_id) {
		this.vgs_id = vgs_id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		// Null becomes empty before wrapping, then BidiFormatter wraps the name under LTR so a
		// right-to-left nickname does not disturb the text placed around it.
		return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return StringHelper.nullToEmpty(headimgurl);
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}


	public long getGift_amt() {
		return gift_amt;
	}

	public void setGift_amt(long gift_amt) {
		this.gift_amt = gift_amt;
	}

	public long getBean_amt() {
		return bean_amt;
	}

	public void setBean_amt(long bean_amt) {
		this.bean_amt = bean_amt;
	}

	public long getCharm() {
		return charm;
	}

	public void setCharm(long charm) {
		this.charm = charm;
	}

	public long getTreasure() {
		return treasure;
	}

	public void setTreasure(long treasure) {
		this.treasure = treasure;
	}
}
