/*
 * Gift sending modes coded 0 and 1. fromCode compares ints across the constants and returns null
 * for any other code.
 */
package com.selvolio.needu.module.common.config;

/**
 * 送礼类型
 */
public enum GiftSendType {

	normal(0, "正常送礼"),

	chat(1, "送礼开聊"),

	;

	public int code;
	public String label;

	private GiftSendType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public static GiftSendType fromCode(int code2) {
		GiftSendType[] list = GiftSendType.values();
		for (GiftSendType e : list) {
			if (e.code == code2) {
				return e;
			}
		}
		return null;
	}
}
