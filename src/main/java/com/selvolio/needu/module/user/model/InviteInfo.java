/*
 * Serializable invitation record holding a code, a bean count and a money amount; unset numbers
 * read 0 and an unset code reads null.
 */
package com.selvolio.needu.module.user.model;

import java.io.Serializable;

/**
 * 邀请信息
 */
public class InviteInfo implements Serializable {
	private String invite_code;// 邀请号码
	private int invite_bean;// 邀请获得邸加币
	/**
	 * Money is a double, so binary rounding shows up in sums, e.g. 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double invite_money;// 邀请获得人民币

	public int getInvite_bean() {
		return invite_bean;
	}

	public void setInvite_bean(int invite_bean) {
		this.invite_bean = invite_bean;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public double getInvite_money() {
		return invite_money;
	}

	public void setInvite_money(double invite_money) {
		this.invite_money = invite_money;
	}
}
