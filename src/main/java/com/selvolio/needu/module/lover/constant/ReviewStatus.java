/*
 * States of a verification review: 0 pending, 1 passed, -1 rejected, keyed by a primitive int.
 */
package com.selvolio.needu.module.lover.constant;

/***
 * 认证审核的状态
 */
public enum ReviewStatus {
	
	/** 待审核 */
	ing(0, "待审核"),
	/** 通过 */
	pass(1, "通过"),
	/** 未通过 */
	unpass(-1, "未通过");

	private ReviewStatus(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	public int code;
	
	public String label;
	
	/**
	 * 根据code 获取对应的value
	 * @param code
	 * @return
	 */
	public static ReviewStatus fromCode(int code){
		ReviewStatus[] values = values();
		for (ReviewStatus value : values) {
			// Any code other than 0, 1 or -1 returns null.
			if(value.code == code){
				return value;
			}
		}
		return null;
	} 
	
}
