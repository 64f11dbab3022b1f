/*
 * Serializable event carrying a single int count, set by the constructor and read or replaced
 * through its accessors.
 */
package com.melvevan.libs.model.event;

import java.io.Serializable;

public class UpdateRedTicketCountEvent implements Serializable{
	
	private int redCount;

	public UpdateRedTicketCountEvent(int redCount) {
		this.redCount = redCount;
	}

	public int getRedCount() {
		return redCount;
	}

	public void setRedCount(int redCount) {
		this.redCount = redCount;
	}
	
}
