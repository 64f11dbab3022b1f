/*
 * One row of id, name and value. row_id is a primitive int that reads 0 when never set, while the
 * name and value getters pass through StringHelper.nullToEmpty and the setters store values
 * unchanged.
 */
package com.selvolio.needu.module.user.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class GameRowInfo  implements Serializable {
	private int row_id;
	private String row_name;// 行名称
	private String row_value;// 行值

	public int getRow_id() {
		return row_id;
	}

	public void setRow_id(int row_id) {
		this.row_id = row_id;
	}

	public String getRow_name() {
		return StringHelper.nullToEmpty(row_name);
	}

	public void setRow_name(String row_name) {
		this.row_name = row_name;
	}

	public String getRow_value() {
		return StringHelper.nullToEmpty(row_value);
	}

	public void setRow_value(String row_value) {
		this.row_value = row_value;
	}
}
