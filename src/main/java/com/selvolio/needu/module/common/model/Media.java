/*
 * Media made of a data string and three picture URLs: every getter turns null into "" through
 * StringHelper, and getImage converts it to a bbs Image.
 */
package com.selvolio.needu.module.common.model;

import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.common.helper.StringHelper;

public class Media {
	private String data;
	private String thumbnail_pic;
	private String halfsize_pic;
	private String original_pic;
	public String getData() {
		return StringHelper.nullToEmpty(data);
	}
	public void setData(String data) {
		this.data = data;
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
	
	/**
	 * Copies the raw fields rather than the getters, so a null picture URL stays null in the
	 * Image; data is not copied at all.
	 */
	public Image getImage(){
		Image image=new Image();
		image.setHalfsize_pic(this.halfsize_pic);
		image.setOriginal_pic(this.original_pic);
		image.setThumbnail_pic(this.thumbnail_pic);		
		return image;
	}
}
