/*
 * Pairs a numeric visibility value with its display name; both are plain fields with no validation
 * and default to 0 and null.
 */
package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;

/**
 * 蓝图的可见性
 */
public class BbsPrivacy implements Serializable {

	private int pri_value;
	private String pri_name;

	public int getPri_value() {
		return pri_value;
	}

	public void setPri_value(int pri_value) {
		this.pri_value = pri_value;
	}

	public String getPri_name() {
		return pri_name;
	}

	public void setPri_name(String pri_name) {
		this.pri_name = pri_name;
	}

}
