/*
 * Which field a user search matches: 0 all, 1 uid, 2 phone number, 3 nickname. fromCode converts a
 * code into its constant.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 搜索用户类型
 */
public enum UserSearchType {
	
	/** 所有 */
	all(0, "所有"),
	/** uid */
	uid(1, "uid"),
	/** 手机号 */
	phone(2, "手机号码"),
	/** 昵称 */
	nickname(3, "昵称"),
	;
	
	public Integer code;
	
	public String label;
	
	private UserSearchType(Integer code, String label) {
		this.code = code;
		this.label = label;
	}
	
	/**
	 * 通过code获取枚举类
	 * @param code
	 * @return
	 */
	public static UserSearchType fromCode(Integer code){
		UserSearchType[] values = values();
		for (UserSearchType value : values) {
			// Codes above 3 return null, and a null code throws at intValue().
			if(value.code.equals(code.intValue())){
				return value;
			}
		}
		return null;
	}
	
}
