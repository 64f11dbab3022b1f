/*
 * Holds one row description for a game entry: its position, name, input type and an extra string.
 * String getters pass through StringHelper.nullToEmpty.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class GameAddInfo implements Serializable {

	/**
	 * Row index for ordering the entry; it is an int and defaults to 0 when absent.
	 */
	private int row;
	private String name;
	private String input_type;
	private String extra;
	
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	
	public String getName() {
		return StringHelper.nullToEmpty(name);
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getInput_type() {
		return StringHelper.nullToEmpty(input_type);
	}
	
	public void setInput_type(String input_type) {
		this.input_type = input_type;
	}
	
	
	public String getExtra() {
		return StringHelper.nullToEmpty(extra);
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
}
