/*
 * Models a subject (topic) that posts are filed under: ids, name and description, images, counts
 * of posts, comments and reads, dates, state and the current user's follow flag. Most string
 * getters go through StringHelper.nullToEmpty, and getImg_url_small instead falls back to img_url
 * when its own field is empty.
 */
package com.selvolio.needu.module.bbs.model;

import android.text.TextUtils;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

/**
 * bbs的话题实体
 *
 */
public class BbsSubject implements Serializable {

	/**
	 * 未关注
	 */
	public static final int SUBJECT_IS_UNFOLLOW = 0;

	/**
	 * 已关注
	 */
	public static final int SUBJECT_IS_FOLLOW = 1;
	private String img_url_small;
	private int subject_id;
	private String name;
	private String descript;
	private int uid;
	private int topic_id;
	private String img_url;
	private int bbs_cnt;
	private int commnet_cnt;
	private int read_cnt;
	private int top;
	/**
	 * Dates are longs here, whereas Bbs keeps its created_at as a String.
	 */
	private long create_date;
	private long update_date;
	// 0为删除，1为正常
	private int state;
	private String bbs_type;
	private String topic_name;
	private String type;
	/**
	 * An unset value of 0 equals SUBJECT_IS_UNFOLLOW; SUBJECT_IS_FOLLOW (1) is the followed state.
	 */
	private int is_follow;

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public String getName() {
		return StringHelper.nullToEmpty(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescript() {
		return StringHelper.nullToEmpty(descript);
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public String getImg_url() {
		return StringHelper.nullToEmpty(img_url);
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImg_url_small() {
		// TextUtils.isEmpty is true for both null and "", so either case falls back: img_url_small
		// null with img_url "a.png" returns "a.png", while img_url_small "s.png" returns "s.png"
		// whatever img_url holds.
		if (!TextUtils.isEmpty(img_url_small)) {
			return img_url_small;
		} else {
			// Passed through nullToEmpty, so the fallback applies the same way when img_url is
			// also unset.
			return StringHelper.nullToEmpty(img_url);
		}
	}

	public void setImg_url_small(String img_url_small) {
		this.img_url_small = img_url_small;
	}

	public int getBbs_cnt() {
		return bbs_cnt;
	}

	public void setBbs_cnt(int bbs_cnt) {
		this.bbs_cnt = bbs_cnt;
	}

	public int getCommnet_cnt() {
		return commnet_cnt;
	}

	public void setCommnet_cnt(int commnet_cnt) {
		this.commnet_cnt = commnet_cnt;
	}

	public int getRead_cnt() {
		return read_cnt;
	}

	public void setRead_cnt(int read_cnt) {
		this.read_cnt = read_cnt;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public long getCreate_date() {
		return create_date;
	}

	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}

	public long getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(long update_date) {
		this.update_date = update_date;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getBbs_type() {
		return StringHelper.nullToEmpty(bbs_type);
	}

	public void setBbs_type(String bbs_type) {
		this.bbs_type = bbs_type;
	}

	public String getTopic_name() {
		return StringHelper.nullToEmpty(topic_name);
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	public String getType() {
		return StringHelper.nullToEmpty(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * A fixed subject id of 50 declared as a class constant; nothing in this class compares
	 * against it.
	 */
	public final static int SUBJECT_HELP_CP_ID = 50;

}
