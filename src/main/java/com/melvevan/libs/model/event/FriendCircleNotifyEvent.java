/*
 * Serializable event holding one image URL string; the getter returns the stored value passed
 * through ModelHelper.getString, not the raw field.
 */
package com.melvevan.libs.model.event;

import com.melvevan.libs.model.ModelHelper;

import java.io.Serializable;

public class FriendCircleNotifyEvent implements Serializable {
	private String imgUrl;

	public FriendCircleNotifyEvent(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return ModelHelper.getString(this.imgUrl);
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	
	
}
