/*
 * Represents one harem application with user and applicant ids, type and state codes, a nickname,
 * an avatar URL, a creation time and a reason. Several getters shape their values for display: the
 * nickname is bidi-wrapped, the avatar URL may be converted through WEUserInfo, and null strings
 * become empty.
 */
package com.selvolio.needu.module.lover.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class HaremRequestInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer uid; // 用户id

	private int type; // 操作类型

	private String nickname; // 昵称

	private String headImgIconUrl; // 头像url

	private Integer apply_uid; // 申请人id

	private Integer state; // 状态

	private String create_date; // 发起申请时间

	private String reason; // 后宫申请理由

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getUid() {
		// Writes 0 back into the field when it is null, so after the first read the object itself
		// holds 0 rather than null.
		this.uid = uid == null ? 0 : uid;
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getNickname() {
		// The LTR heuristic always treats the text as left-to-right, so under a right-to-left
		// locale the nickname comes back wrapped in Unicode direction marks. Null is turned into
		// an empty string before wrapping.
		final BidiFormatter hebrewBidi = BidiFormatter.getInstance();
		return hebrewBidi.unicodeWrap(StringHelper.nullToEmpty(nickname),TextDirectionHeuristicsCompat.LTR);
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImgIconUrl() {
		// A URL with no "-icon" (index -1) or one that starts with it (index 0) goes through
		// getSmallHeadImageUrl. For example, "a-icon.jpg" has index 1 and is returned as is. A
		// null URL is returned as null.
		if (headImgIconUrl != null && headImgIconUrl.indexOf("-icon") <= 0) {
			return WEUserInfo.getSmallHeadImageUrl(headImgIconUrl);
		}
		return headImgIconUrl;
	}

	public void setHeadImgIconUrl(String headImgIconUrl) {
		this.headImgIconUrl = headImgIconUrl;
	}

	/**
	 * Unlike getUid, apply_uid and state are returned with no default, so either can be null.
	 */
	public Integer getApply_uid() {
		return apply_uid;
	}

	public void setApply_uid(Integer apply_uid) {
		this.apply_uid = apply_uid;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getCreate_date() {
		return StringHelper.nullToEmpty(create_date);
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getReason() {
		return StringHelper.nullToEmpty(reason);
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
