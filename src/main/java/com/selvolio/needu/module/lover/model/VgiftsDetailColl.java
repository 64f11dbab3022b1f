/*
 * Totals for a gift detail list, the number of gifts and their total value, carried as collect in
 * VgiftsDetailResponse.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

public class VgiftsDetailColl implements Serializable {

	private int total_gift_amt;
	private int total_value;

	public int getTotal_gift_amt() {
		return total_gift_amt;
	}

	public void setTotal_gift_amt(int total_gift_amt) {
		this.total_gift_amt = total_gift_amt;
	}

	public int getTotal_value() {
		return total_value;
	}

	public void setTotal_value(int total_value) {
		this.total_value = total_value;
	}

}
