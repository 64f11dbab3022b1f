/*
 * Defines three broadcast kinds with codes 1 to 3 and resolves a code to its constant through
 * fromCode.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 广播类型
 */
public enum BroadcastType {
	
	/** 第一次 */
	one(1, "第一次"),
	/** 表白喇叭 */
	trumpet(2, "表白喇叭"),
	/** 跑马灯喇叭 */
	marquee(3, ""),
	
	;

	private BroadcastType(Integer code, String label) {
		this.code = code;
		this.label = label;
	}
	
	public Integer code;
	
	public String label;
	
	/**
	 * 根据code来去取出值
	 * @param code
	 * @return
	 */
	public static BroadcastType fromCode(Integer code){
		BroadcastType[] values = values();
		for (BroadcastType value : values) {
			// Integer equality is by value, not identity, so boxed codes always compare correctly;
			// a missing code returns null.
			if(value.code.equals(code.intValue())){
				return value;
			}
		}
		return null;
	}
}
