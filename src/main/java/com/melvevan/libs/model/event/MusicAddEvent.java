/*
 * Serializable event wrapping one MusicInfo reference, given at construction and returned or
 * replaced as-is by the accessors.
 */
package com.melvevan.libs.model.event;

import com.melvevan.libs.model.MusicInfo;

import java.io.Serializable;

public class MusicAddEvent implements Serializable{
	
	private MusicInfo mMusicInfo;
	
	public MusicAddEvent(MusicInfo musicInfo){
		mMusicInfo = musicInfo;
	}
	
	public MusicInfo getMusicInfo() {
		return mMusicInfo;
	}

	public void setMusicInfo(MusicInfo musicInfo) {
		this.mMusicInfo = musicInfo;
	}
}
