/*
 * Serializable image record holding an id, a review state and three picture addresses at different
 * sizes.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

/** 图片对象 **/
public class Image implements Serializable {

	private int state; //是否正在审核
	/**
	 * Stays 0 until setImg_id is called.
	 */
	private int img_id = 0 ;
	private String thumbnail_pic;//缩略图地址
	private String original_pic;//原图地址
	private String halfsize_pic;//大图地址

	public int getImg_id() {
		return img_id;
	}
	public void setImg_id(int img_id) {
		this.img_id = img_id;
	}


	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getThumbnail_pic() {
		// ModelHelper.getString turns null or empty into "", so the three address getters never
		// return null.
		return ModelHelper.getString(thumbnail_pic);
	}
	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getOriginal_pic() {
		return ModelHelper.getString(original_pic);
	}
	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}
	public String getHalfsize_pic() {
		return ModelHelper.getString(halfsize_pic);
	}
	public void setHalfsize_pic(String halfsize_pic) {
		this.halfsize_pic = halfsize_pic;
	}



}
