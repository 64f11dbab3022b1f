/*
 * Serializable bean describing an exchange: the available amount, an account, a remark, a float
 * rate, two minimums and a description url. The class does no arithmetic itself; the rate and
 * minimums are stored as given, and any conversion between them is left to callers. String getters
 * go through ModelHelper.getString, while numeric getters return their fields directly.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

public class ExchangInfo implements Serializable {
	//当前可兑换拓币数
	private long available_bean_amount;
	//支付宝账号
	private String account;
	//兑换说明备注
	private String remark;
	//兑换比例
	private float exchange_rate;
	//兑换拓币最小单位
	private long exchange_min_unit;
	//兑换所需人民币最小单位
	private float exchange_min_cny;
	//兑换说明页面url
	private String exchange_description_url;

	public float getExchange_min_cny() {
		return exchange_min_cny;
	}

	public void setExchange_min_cny(float exchange_min_cny) {
		this.exchange_min_cny = exchange_min_cny;
	}

	public long getExchange_min_unit() {
		return exchange_min_unit;
	}

	public void setExchange_min_unit(long exchange_min_unit) {
		this.exchange_min_unit = exchange_min_unit;
	}

	/**
	 * The rate is a float, so amounts derived from it carry float rounding; 0.1f, for example, has
	 * no exact binary value.
	 */
	public float getExchange_rate() {
		return exchange_rate;
	}

	public void setExchange_rate(float exchange_rate) {
		this.exchange_rate = exchange_rate;
	}

	public long getAvailable_bean_amount() {
		return available_bean_amount;
	}

	public void setAvailable_bean_amount(long available_bean_amount) {
		this.available_bean_amount = available_bean_amount;
	}

	public String getRemark() {
		return ModelHelper.getString(remark);
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAccount() {
		return ModelHelper.getString(account);
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getExchange_description_url() {
		return ModelHelper.getString(exchange_description_url);
	}

	public void setExchange_description_url(String exchange_description_url) {
		this.exchange_description_url = exchange_description_url;
	}
}
