/*
 * Serializable event holding one int id, set at construction and changeable through its setter.
 */
package com.melvevan.libs.model.event;

import java.io.Serializable;

public class DeleteBbsEvent implements Serializable{
	
	private int bbsId;

	public DeleteBbsEvent(int bbsId) {
		this.bbsId = bbsId;
	}

	public int getBbsId() {
		return bbsId;
	}

	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	} 
	
}
