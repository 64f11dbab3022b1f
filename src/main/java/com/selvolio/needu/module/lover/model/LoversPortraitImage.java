/*
 * Carries the id and three URLs of one portrait image, one URL for each size from thumbnail to
 * original.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class LoversPortraitImage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The fields are public, so code that reads them directly gets the stored value, which may be
	 * null, while each getter first passes the value through StringHelper.nullToEmpty.
	 */
	public String img_id;// 图片id
	public String thumbnail_pic; // 缩略图
	public String halfsize_pic; // 半尺寸图
	public String original_pic; // 原图

	public String getImg_id() {
		return StringHelper.nullToEmpty(img_id);
	}
	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}
	public String getThumbnail_pic() {
		return StringHelper.nullToEmpty(thumbnail_pic);
	}
	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}
	public String getHalfsize_pic() {
		return StringHelper.nullToEmpty(halfsize_pic);
	}
	public void setHalfsize_pic(String halfsize_pic) {
		this.halfsize_pic = halfsize_pic;
	}
	public String getOriginal_pic() {
		return StringHelper.nullToEmpty(original_pic);
	}
	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}

}
