/*
 * Media kinds for image (1) and voice (2). fromCode returns the matching constant, or null for any
 * other int such as 0.
 */
package com.selvolio.needu.module.common.config;

public enum MediaType2 {

	image(1, "图片"),
	voice(2, "语音"),

	;

	public int code;
	public String label;

	private MediaType2(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public static MediaType2 fromCode(int code2) {
		MediaType2[] list = MediaType2.values();
		for (MediaType2 e : list) {
			if (e.code == code2) {
				return e;
			}
		}
		return null;
	}

}
