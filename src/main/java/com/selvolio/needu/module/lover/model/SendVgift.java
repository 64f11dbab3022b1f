/*
 * Holds a list of SendVgiftsInfo with two int values, beans and annce. Each getter returns its
 * field as stored, and the list is null until set.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;
import java.util.List;

public class SendVgift  implements Serializable {

	private List<SendVgiftsInfo> list;

	private int beans;

	/**
	 * 系统通知
	 */
	private int annce;

	public List<SendVgiftsInfo> getList() {
		return list;
	}

	public void setList(List<SendVgiftsInfo> list) {
		this.list = list;
	}

	public int getBeans() {
		return beans;
	}

	public void setBeans(int beans) {
		this.beans = beans;
	}

	public int getAnnce() {
		return annce;
	}

	public void setAnnce(int annce) {
		this.annce = annce;
	}

}
