/*
 * Serializable summary of a circle: an id, a name, two head image urls, and separate counts of
 * women and men. String getters go through ModelHelper.getString, while int getters return their
 * fields as stored.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

public class GroupListInfo implements Serializable {
	private int circle_id;
	private String circle_name;
	private String circle_head_img;
	private String circle_head_img_icon;
	/**
	 * The two counts are kept apart and no total is stored; a caller that wants a total adds them,
	 * so 12 and 8 give 20.
	 */
	private int woman_cnt;
	private int man_cnt;

	public String getCircle_head_img_icon() {
		return ModelHelper.getString(circle_head_img_icon);
	}

	public void setCircle_head_img_icon(String circle_head_img_icon) {
		this.circle_head_img_icon = circle_head_img_icon;
	}
	public int getCircle_id() {
		return circle_id;
	}
	public void setCircle_id(int circle_id) {
		this.circle_id = circle_id;
	}
	public String getCircle_name() {
		return ModelHelper.getString(circle_name);
	}
	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}
	public int getWoman_cnt() {
		return woman_cnt;
	}
	public void setWoman_cnt(int woman_cnt) {
		this.woman_cnt = woman_cnt;
	}
	public int getMan_cnt() {
		return man_cnt;
	}
	public void setMan_cnt(int man_cnt) {
		this.man_cnt = man_cnt;
	}
	public String getCircle_head_img() {
		return ModelHelper.getString(circle_head_img);
	}
	public void setCircle_head_img(String circle_head_img) {
		this.circle_head_img = circle_head_img;
	}
	

}
