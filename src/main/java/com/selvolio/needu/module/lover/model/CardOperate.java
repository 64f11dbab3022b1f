/*
 * Holds one operation entry: a link URL, an image URL, an int reference id and an int type code.
 * No getter supplies a default, so unset strings come back null and unset ints come back 0.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

public class CardOperate implements Serializable {
	
	private String href_url;
	private String imgUrl;

	private int ref_id;
	private int type;
	
	public String getHref_url() {
		return href_url;
	}
	public void setHref_url(String href_url) {
		this.href_url = href_url;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getRef_id() {
		return ref_id;
	}
	public void setRef_id(int ref_id) {
		this.ref_id = ref_id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
