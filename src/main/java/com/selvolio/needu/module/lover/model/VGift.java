/*
 * Gift record with two pairs of fields kept in step by their setters: gift_amt with amount, and
 * vg_img_url with img_url. Setting either member of a pair writes both, so a value that arrives
 * under either name reads the same through both getters. The getters differ on null: getVg_name
 * and getVg_img_url return empty, while getImg_url returns null.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class VGift implements Serializable {

	/**
	 * A fixed UID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = -2850526483488257643L;

	private int vg_id;
	private String vg_name;

	private int gift_amt;

	private String vg_img_url;

	private String dynImgUrl;


	private int status;

	private String img_url;
	private int amount;


	//Webp图片url
	private String webpImgUrl;

	//svga图片url
	private String svgaImgUrl;

	/**
	 * Only stored and returned here; nothing in this class assigns it.
	 */
	private long uniqueId;

	public int getVg_id() {
		return vg_id;
	}

	public void setVg_id(int vg_id) {
		this.vg_id = vg_id;
	}
	public String getVg_name() {
		return StringHelper.nullToEmpty(vg_name);
	}
	public void setVg_name(String vg_name) {
		this.vg_name = vg_name;
	}
	public int getGift_amt() {
		return gift_amt;
	}
	/**
	 * Writes amount too. For example, setGift_amt(5) makes getAmount() return 5. A later
	 * setAmount(3) makes getGift_amt() return 3; the last setter called wins.
	 */
	public void setGift_amt(int gift_amt) {
		this.gift_amt = gift_amt;
		this.amount = gift_amt;
	}
	public String getVg_img_url() {
		return StringHelper.nullToEmpty(vg_img_url);
	}
	public void setVg_img_url(String vg_img_url) {
		// Writes img_url too. After setVg_img_url(null), getImg_url() returns null while
		// getVg_img_url() returns empty.
		this.vg_img_url = vg_img_url;
		this.img_url = vg_img_url;
	}
	public String getDynImgUrl() {
		return dynImgUrl;
	}
	public void setDynImgUrl(String dynImgUrl) {
		this.dynImgUrl = dynImgUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
		this.vg_img_url = img_url;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
		this.gift_amt = amount;
	}

	public String getWebpImgUrl() {
		return webpImgUrl;
	}

	public void setWebpImgUrl(String webpImgUrl) {
		this.webpImgUrl = webpImgUrl;
	}

	public String getSvgaImgUrl() {
		return svgaImgUrl;
	}

	public void setSvgaImgUrl(String svgaImgUrl) {
		this.svgaImgUrl = svgaImgUrl;
	}
	public long getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(long uniqueId) {
		this.uniqueId = uniqueId;
	}
}
