/*
 * Serializable event holding one signature string; the getter returns the stored value passed
 * through ModelHelper.getString, not the raw field.
 */
package com.melvevan.libs.model.event;

import com.melvevan.libs.model.ModelHelper;

import java.io.Serializable;

public class SignatureEvent implements Serializable {
	private String signature;
	
	
	public SignatureEvent(String signature) {
		super();
		this.signature = signature;
	}


	public String getSignature() {
		return ModelHelper.getString(this.signature);
	}


	public void setSignature(String signature) {
		this.signature = signature;
	} 
	
}
