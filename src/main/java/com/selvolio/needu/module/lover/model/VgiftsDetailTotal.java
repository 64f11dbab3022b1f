/*
 * Holds a gift count and a total price as strings. The fields are public, so they can be read
 * without the getters that turn null into empty.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class VgiftsDetailTotal implements Serializable {

	private static final long serialVersionUID = -3506745760111844345L;

	/**
	 * Reading amount or total_price directly can give null; getAmount and getTotal_price return
	 * empty instead.
	 */
	public String amount;
	public String total_price;

	public String getAmount() {
		return StringHelper.nullToEmpty(amount);
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTotal_price() {
		return StringHelper.nullToEmpty(total_price);
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

}
