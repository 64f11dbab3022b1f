/*
 * Friend-adding paths coded 0 and 1. fromCode returns the matching constant by int comparison, or
 * null for any other code such as 2.
 */
package com.selvolio.needu.module.common.config;

/**
 * 添加好友方式
 */
public enum FriendAddType {

	normal(0, "正常加好友"),
	chatRoom(1, "聊天室加好友"),

	;

	public int code;
	public String label; 

	private FriendAddType(int code, String label) { 
		this.code = code;
		this.label = label;
	}

	public static FriendAddType fromCode(int code2) {
		FriendAddType[] list = FriendAddType.values();
		for (FriendAddType e : list) {
			if (e.code == code2) {
				return e;
			}
		}
		return null;
	}

}
