/*
 * Serializable description of a local music file: singer, name, path, duration, size, extension,
 * selection flag, sample rate and channel count. The name, singer and path getters return "" for
 * null, while getExt returns the field as stored. toParams joins the name, path and duration with
 * PARAM_APPEND.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

/**
 * 音乐实体，<br/>
 * 含ext（扩展名）,sampleRate(采样率),channelCnt(通道数)字段。
 */
public class MusicInfo implements Serializable {

	public static final String PARAM_DIV = "@@@";
	public static final String PARAM_APPEND = "&&&";

	private String singer;// 歌手
	private String musicName;// 歌名
	private String path;// 地址
	private int duration;// 时长
	private long size;// 文件大小
	private String ext; // 保存音乐的扩展名
	private boolean checked; // 是否选择
	private int sampleRate; // 音乐的采样率
    private int channelCnt; // 音道数

	public String getMusicName() {
		return ModelHelper.getString(musicName);
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getSinger() {
		return ModelHelper.getString(singer);
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getPath() {
		return ModelHelper.getString(path);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getChannelCnt() {
		return channelCnt;
	}

	public void setChannelCnt(int channelCnt) {
		this.channelCnt = channelCnt;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so unset strings appear as null rather than "".
		return "MusicInfo{" +
				"singer='" + singer + '\'' +
				", musicName='" + musicName + '\'' +
				", path='" + path + '\'' +
				", duration=" + duration +
				", size=" + size +
				", ext=" + ext +
				", checked=" + checked +
				", sampleRate=" + sampleRate +
				", channelCnt=" + channelCnt +
				'}';
	}

	/**
	 * 将数据改造成一个拼接的字符串
	 */
	public String toParams() {
		// Reads raw fields, so a null name or path appears as "null". Example: name "a", path
		// "/m.mp3" and duration 30 give "a&&&/m.mp3&&&30". The fields must not contain "&&&" if
		// the string is to split back into exactly three parts.
		return musicName + PARAM_APPEND + path + PARAM_APPEND + duration;
	}

}
