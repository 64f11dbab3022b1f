/*
 * Holds a gift id, a count and a cost type code as three ints, all 0 until set. The class adds no
 * defaults or checks.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

public class GiftScrawlInfo implements Serializable {
	
	private int vgId;
	
	private int vgCount;
	
	private int costType;

	public int getVgId() {
		return vgId;
	}

	public void setVgId(int vgId) {
		this.vgId = vgId;
	}

	public int getVgCount() {
		return vgCount;
	}

	public void setVgCount(int vgCount) {
		this.vgCount = vgCount;
	}

	public int getCostType() {
		return costType;
	}

	public void setCostType(int costType) {
		this.costType = costType;
	}
}
