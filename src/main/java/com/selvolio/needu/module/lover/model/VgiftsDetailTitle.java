/*
 * Pairs a gift type number with a title; getTitle returns empty instead of null.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class VgiftsDetailTitle implements Serializable {
	
	/**
	 * A fixed UID keeps serialized titles readable across compatible changes to this class.
	 */
	private static final long serialVersionUID = -9220637847005204798L;
	private int vgift_type;
	private String title;
	public int getVgift_type() {
		return vgift_type;
	}
	public void setVgift_type(int vgift_type) {
		this.vgift_type = vgift_type;
	}
	public String getTitle() {
		return StringHelper.nullToEmpty(title);
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
