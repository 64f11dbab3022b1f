/*
 * Screen edges coded from left (1) through top and right to bottom (4), each label spelling its
 * constant name. fromCode returns null for other codes and throws on null.
 */
package com.selvolio.needu.module.common.config;

/**
 * 屏幕边缘位置
 */
public enum ScreenEdge {

	left(1, "left"),
	top(2, "top"),
	right(3, "right"),
	bottom(4, "bottom"),

	;

	public Integer code;
	public String label;

	private ScreenEdge(Integer code, String label) {
		this.code = code;
		this.label = label;
	}

	public static ScreenEdge fromCode(Integer code2) {
		ScreenEdge[] list = ScreenEdge.values();
		for (ScreenEdge e : list) {
			if (e.code.equals(code2.intValue())) {
				return e;
			}
		}
		return null;
	}

}
