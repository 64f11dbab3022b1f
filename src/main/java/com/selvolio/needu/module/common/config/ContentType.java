/*
 * Reportable content kinds, each with an int code from 1 to 5. fromCode compares primitives, so an
 * unknown code such as 0 returns null.
 */
package com.selvolio.needu.module.common.config;

/**
 * 举报类型枚举（用户，帖子，房间等）
 */
public enum ContentType {

	user(1, "用户"),
	bbs(2, "帖子"),
	room(3, "聊天房"),
	circle(4, "家族"),
	card(5, "卡片"),

	;

	public int code;
	public String label;

	private ContentType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public static ContentType fromCode(int code) {
		ContentType[] list = ContentType.values();
		for (ContentType e : list) {
			if (e.code == code) {
				return e;
			}
		}
		return null;
	}

}
