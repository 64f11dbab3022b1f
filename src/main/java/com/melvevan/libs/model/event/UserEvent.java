/*
 * Serializable event carrying one int update type, set at construction and exposed through a
 * getter and setter.
 */
package com.melvevan.libs.model.event;

import java.io.Serializable;

public class UserEvent implements Serializable {
	private int updateType;

	public UserEvent(int updateType) {
		this.updateType = updateType;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
}
