/*
 * Pairs each acceptance state with code 1 or 2 and a label; fromCode turns a code back into its
 * constant.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 接受 状态枚举
 */
public enum AcceptStatus {
	

	/** 接受*/
	unaccept(1, "接受"),
	/** 已接受*/
	accept(2, "已接受");
	
	public Integer code;
	
	public String label;

	private AcceptStatus(Integer code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * 根据code来去取出值
	 * @param code
	 * @return
	 */
	public static AcceptStatus fromCode(Integer code){
		AcceptStatus[] values = values();
		for (AcceptStatus value : values) {
			// Returns null for unknown codes such as 0; a null argument throws at intValue().
			if(value.code.equals(code.intValue())){
				return value;
			}
		}
		return null;
	}
	
}
