/*
 * Describes one rate tier for turning diamonds into aidou: a range bounded by min_diamond and
 * max_diamond, an exchange rate and a free rate as doubles, and an int id. Nothing here checks
 * that min is below max or that the rates fall in any range.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * 钻换爱豆费率
 *
 */
public class ExAidouRate implements Serializable {

	/**
	 * Because these rates are doubles, their products can carry rounding error. For example, 0.1 *
	 * 3 gives 0.30000000000000004, so round results before showing them.
	 */
	private double exchange_rate;
	private double free_rate;
	private int max_diamond;
	private int min_diamond;
	private int rate_id;

	/**
	 * 兑换比率
	 *
	 * @return
	 */
	public double getExchange_rate() {
		return exchange_rate;
	}

	public void setExchange_rate(double exchange_rate) {
		this.exchange_rate = exchange_rate;
	}

	/**
	 * 赠送比率
	 *
	 * @return
	 */
	public double getFree_rate() {
		return free_rate;
	}

	public void setFree_rate(double free_rate) {
		this.free_rate = free_rate;
	}

	/**
	 * 临界钻石数
	 *
	 * @return
	 */
	public int getMax_diamond() {
		return max_diamond;
	}

	public void setMax_diamond(int max_diamond) {
		this.max_diamond = max_diamond;
	}

	/**
	 * 起始钻石数
	 *
	 * @return
	 */
	public int getMin_diamond() {
		return min_diamond;
	}

	public void setMin_diamond(int min_diamond) {
		this.min_diamond = min_diamond;
	}

	/**
	 * 比率id
	 *
	 * @return
	 */

	public int getRate_id() {
		return rate_id;
	}

	public void setRate_id(int rate_id) {
		this.rate_id = rate_id;
	}

}
