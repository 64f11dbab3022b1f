/*
 * Serializable voice clip record with review state, recording URL and duration. Getters return
 * stored values, so voice_url may be null. toString prints the fields directly.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

/** 语音对象 **/
public class Phonetic implements Serializable {
	private int state;//是否正在审核（1审核，0正常）
	private String voice_url;//录音地址
	private int time;//录音时长

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so an unset URL appears as null.
		return "Phonetic{" +
				"state=" + state +
				", voice_url='" + voice_url + '\'' +
				", time=" + time +
				'}';
	}
}
