/*
 * Describes one user coupon by type string, expiry value and float amount. The fields are public,
 * so direct reads and writes skip the null handling in getType and setbExpire.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * 用户优惠券
 *
 */
public class CouponsInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String type;
	
	public Integer bExpire;
	
	public float money;

	public String getType() {
		return type == null ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getbExpire() {
		return bExpire;
	}

	public void setbExpire(Integer bExpire) {
		// Null is stored as 0. The field itself starts out null, so getbExpire still returns null
		// until this setter has run.
		this.bExpire = bExpire == null ? 0 : bExpire;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}
}
