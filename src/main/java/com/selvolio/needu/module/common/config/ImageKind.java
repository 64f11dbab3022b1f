/*
 * Image kinds coded 0 to 2, for plain, animated and long images. fromCode unboxes its Integer
 * argument, so null throws, while an unknown value returns null.
 */
package com.selvolio.needu.module.common.config;

/**
 * 图片类型枚举
 */
public enum ImageKind {

	img(0, "普通图"),
	dynamicImg(1, "动图"),
	longImg(2, "长图"),

	;

	public Integer code;
	public String label;

	private ImageKind(Integer code, String label) {
		this.code = code;
		this.label = label;
	}

	public static ImageKind fromCode(Integer code) {
		ImageKind[] list = ImageKind.values();
		for (ImageKind e : list) {
			if (e.code.equals(code.intValue())) {
				return e;
			}
		}
		return null;
	}

}
