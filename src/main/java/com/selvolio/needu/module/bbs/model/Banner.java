/*
 * Serializable advertisement banner with a type code, an image and a target string; the two string
 * getters pass their fields through StringHelper.nullToEmpty rather than returning them raw.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class Banner implements Serializable {

	/**
	 * Fixed so previously serialized instances still deserialize after the class changes.
	 */
	private static final long serialVersionUID = 1436910431377551336L;

	private int adv_type;
	private String adv_image;
	private String adv_target;

	public int getAdvType() {
		return adv_type;
	}

	public void setAdvType(int adv_type) {
		this.adv_type = adv_type;
	}

	public String getAdvImage() {
		return StringHelper.nullToEmpty(adv_image);
	}

	public void setAdvImage(String adv_image) {
		this.adv_image = adv_image;
	}

	public String getAdvTarget() {
		return StringHelper.nullToEmpty(adv_target);
	}

	public void setAdvTarget(String adv_target) {
		this.adv_target = adv_target;
	}

}
