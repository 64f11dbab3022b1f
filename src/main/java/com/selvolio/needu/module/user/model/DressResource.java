/*
 * Serializable model of a decoration item. Its numeric fields are boxed Integers, so each is null
 * until set, and its getters return every field exactly as stored, null included.
 */
package com.selvolio.needu.module.user.model;

import java.io.Serializable;

//赠送装饰类
public class DressResource implements Serializable {

    /**
     * The four TYPE_ constants are plain ints 1 to 4, and nothing in this class checks award_type
     * against them.
     */
    public static final int TYPE_BUBBLE = 1;
    public static final int TYPE_PENDANT = 2;
    public static final int TYPE_SCREEN = 3;
	public static final int TYPE_ENROOM = 4;

	private Integer award_id;//物品id
	private String award_name;//物品名称
	private String award_ext;//物品扩展
	private String img_url;//物品缩略图路径
	private String show_img_url;//物品大图地址 
	/**
	 * Assigning a null award_type or is_use to an int, e.g. int t = getAward_type(), throws
	 * NullPointerException on unboxing, so check for null or compare with equals.
	 */
	private Integer award_type;//物品类型
	private Integer is_use;//是否使用中 
	private String rank_desc;//排行榜描述

	public Integer getAward_id() {
		return award_id;
	}

	public void setAward_id(Integer award_id) {
		this.award_id = award_id;
	}

	public String getAward_name() {
		return award_name;
	}

	public void setAward_name(String award_name) {
		this.award_name = award_name;
	}

	public String getAward_ext() {
		return award_ext;
	}

	public void setAward_ext(String award_ext) {
		this.award_ext = award_ext;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getShow_img_url() {
		return show_img_url;
	}

	public void setShow_img_url(String show_img_url) {
		this.show_img_url = show_img_url;
	}

	public Integer getAward_type() {
		return award_type;
	}

	public void setAward_type(Integer award_type) {
		this.award_type = award_type;
	}

	public Integer getIs_use() {
		return is_use;
	}

	public void setIs_use(Integer is_use) {
		this.is_use = is_use;
	}

	public String getRank_desc(){
		return rank_desc;
	}

	public void setRank_desc(String rank_desc){
		this.rank_desc = rank_desc;
	}
}
