/*
 * Serializable event with no fields; its type alone carries the message.
 */
package com.melvevan.libs.model.event;

import java.io.Serializable;

/**
 * 用户手机号绑定成功
 */
public class PhoneBindEvent implements Serializable {

	public PhoneBindEvent() {
		super();
	}

}
