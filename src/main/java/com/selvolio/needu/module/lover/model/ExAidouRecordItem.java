/*
 * Records one past diamond-to-aidou exchange: diamonds spent, aidou received, free aidou and a
 * long creation time. All four fields are primitives, so a missing value reads as 0 rather than
 * null.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * 钻石兑换爱豆 记录
 */
public class ExAidouRecordItem implements Serializable {

	private int bean_amount;
	/**
	 * A bare long with no unit fixed in this class, so format it the same way its producer wrote
	 * it.
	 */
	private long create_date;
	private int diamonds;
	private int free_amount;

	/**
	 * 兑换爱豆
	 *
	 * @return
	 */
	public int getBean_amount() {
		return bean_amount;
	}

	public void setBean_amount(int bean_amount) {
		this.bean_amount = bean_amount;
	}

	/**
	 * 创建时间
	 *
	 * @return
	 */
	public long getCreate_date() {
		return create_date;
	}

	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}

	/**
	 * 兑换钻石
	 *
	 * @return
	 */
	public int getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(int diamonds) {
		this.diamonds = diamonds;
	}

	/**
	 * 赠送爱豆
	 *
	 * @return
	 */
	public int getFree_amount() {
		return free_amount;
	}

	public void setFree_amount(int free_amount) {
		this.free_amount = free_amount;
	}

}
