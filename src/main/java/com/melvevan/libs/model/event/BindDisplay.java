/*
 * Serializable event holding one int that defaults to 1, with a setter that returns this for
 * chaining; HIDE_KEY is a fixed string constant.
 */
package com.melvevan.libs.model.event;

import java.io.Serializable;

public class BindDisplay implements Serializable {
	
	public static final String HIDE_KEY = "control_bind_dialog_1";
	
	private int disappear = 1;

	public int getDisappear() {
		return disappear;
	}

	public BindDisplay setDisappear(int disappear) {
		this.disappear = disappear;
		return this;
	}
	
}
