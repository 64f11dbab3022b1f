/*
 * Carries the banner list and recommended-subject block for the discover header, and decides
 * whether it has content and whether incoming banner or subject data differs from what it holds.
 * Both comparisons serialize old and new values to JSON with fastjson and compare the strings, so
 * "same" means an identical serialized form, not the same object.
 */
package com.selvolio.needu.module.bbs.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class BBSFindBean implements Serializable {

	/**
	 * bbs顶部banner
	 */
	private List<BBSBanner> bannerDataList;

	/**
	 * 轮播banner下面的推荐话题
	 */
	private RecommendSubjectInfo subjectInfo;

	public List<BBSBanner> getBannerDataList() {
		return bannerDataList;
	}

	public void setBannerDataList(List<BBSBanner> bannerDataList) {
		this.bannerDataList = bannerDataList;
	}

	public RecommendSubjectInfo getSubjectInfo() {
		return subjectInfo;
	}

	public void setSubjectInfo(RecommendSubjectInfo subjectInfo) {
		this.subjectInfo = subjectInfo;
	}

	/**
	 * Reports empty unless the banner list has at least one element or the subject block exists
	 * and its own isEmpty returns false; a non-null but empty banner list counts as empty.
	 */
	public boolean isEmpty() {
		if (bannerDataList != null && !bannerDataList.isEmpty()) {
			return false;

		}

		if (subjectInfo != null && !subjectInfo.isEmpty()) {
			return false;
		}

		return true;

	}

	/**
	 * 对比banner列表的值是否一样
	 * 
	 * @param newBannerDataList
	 *            新的banner列表
	 * @return
	 */
	public boolean isBannerListValueDifferent(
			List<BBSBanner> newBannerDataList) {
		// A null side becomes the empty string, so null against null is not different, but null
		// against an empty list is: "" against "[]".
		String oldBannerDataJson = "";
		if (bannerDataList != null) {
			oldBannerDataJson = JSONObject.toJSONString(bannerDataList);
		}

		String newBannerDataJson = "";
		if (newBannerDataList != null) {
			newBannerDataJson = JSONObject.toJSONString(newBannerDataList);
		}

		if (!TextUtils.equals(oldBannerDataJson, newBannerDataJson)) {
			return true;
		}
		return false;

	}

	/**
	 * 对比话题的值是否一样
	 * 
	 * @param _subjectInfo
	 *            新的对比话题
	 * @return
	 */
	public boolean isSubjectInfoValueDifferent(
			RecommendSubjectInfo _subjectInfo) {
		// Same JSON-string comparison as the banner check, applied to the subject block, with the
		// same null handling.
		String oldBannerDataJson = "";
		if (subjectInfo != null) {
			oldBannerDataJson = JSONObject.toJSONString(subjectInfo);
		}

		String newBannerDataJson = "";
		if (_subjectInfo != null) {
			newBannerDataJson = JSONObject.toJSONString(_subjectInfo);
		}

		if (!TextUtils.equals(oldBannerDataJson, newBannerDataJson)) {
			return true;
		}
		return false;

	}

}
