/*
 * Plain gift description: id, name, animated image URL, description and static image URL. No
 * getter here replaces null, unlike VGift and SendVgiftsInfo, which use StringHelper.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java computes one from the class shape, and changing the fields
 * changes the computed value.
 */
public class VirGift implements Serializable {
	private int vg_id;
	private String vg_name;
	private String gif_url;
	private String vg_desc;
	private String img_url;
	public int getVg_id() {
		return vg_id;
	}
	public void setVg_id(int vg_id) {
		this.vg_id = vg_id;
	}
	public String getVg_name() {
		return vg_name;
	}
	public void setVg_name(String vg_name) {
		this.vg_name = vg_name;
	}
	public String getGif_url() {
		return gif_url;
	}
	public void setGif_url(String gif_url) {
		this.gif_url = gif_url;
	}
	public String getVg_desc() {
		return vg_desc;
	}
	public void setVg_desc(String vg_desc) {
		this.vg_desc = vg_desc;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

}
