/*
 * Deprecated user kinds keyed by int code: -1 incomplete profile, 0 ordinary user, 1 operations
 * account.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 用户类型 枚举 - 废弃 
 *
 */
@Deprecated
public enum LegacyUserType {
	
	/** 未完成 */
	unComplete(-1, "未完善"),
	/** 普通用户 */
	user(0, "用户"),	
	/** 运营用户 */
	operation(1, "运营位");
	
	
	private LegacyUserType(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	public int code;
	
	public String label;

	public static LegacyUserType fromCode(int code){
		LegacyUserType[] values = values();
		for (LegacyUserType value : values) {
			// fromCode(-1) returns unComplete; any other unmatched code returns null.
			if(value.code == code){
				return value;
			}
		}
		return null;
	}
	
}
