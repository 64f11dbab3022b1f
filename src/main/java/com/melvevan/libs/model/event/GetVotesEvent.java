/*
 * Serializable event carrying two int counts, red_ticket and yellow_ticket, set together by the
 * constructor and read or replaced one at a time through the accessors.
 */
package com.melvevan.libs.model.event;

import java.io.Serializable;

public class GetVotesEvent implements Serializable{

	private int red_ticket;
	private int yellow_ticket;

	public GetVotesEvent(int red_ticket, int yellow_ticket) {
		this.red_ticket = red_ticket;
		this.yellow_ticket = yellow_ticket;
	}

	public int getRed_ticket() {
		return red_ticket;
	}

	public void setRed_ticket(int red_ticket) {
		this.red_ticket = red_ticket;
	}

	public int getYellow_ticket() {
		return yellow_ticket;
	}

	public void setYellow_ticket(int yellow_ticket) {
		this.yellow_ticket = yellow_ticket;
	}
}
