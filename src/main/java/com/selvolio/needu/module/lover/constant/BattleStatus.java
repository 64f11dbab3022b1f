/*
 * Lists the stages of a battle, with -1 for deletion, and maps a code back to its constant.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 夺冠状态枚举
 */
public enum BattleStatus {
	
	/** 创建 */
	CREATE(1, "创建"),
	
	/** 进行中*/
	PK(2, "PK"),
	
	/** 结束 */
	OVER(3, "结束"),

	/** 删除*/
	DEL(-1, "删除"),
	/**
	 * This lone semicolon ends the constant list after the trailing comma.
	 */
	;
	
	public Integer code;
	
	public String label;

	private BattleStatus(Integer code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * 根据code来去取出值
	 * @param code
	 * @return
	 */
	public static BattleStatus fromCode(Integer code){
		BattleStatus[] values = values();
		for (BattleStatus value : values) {
			// fromCode(-1) matches DEL; a code with no constant returns null, and a null code
			// throws at intValue().
			if(value.code.equals(code.intValue())){
				return value;
			}
		}
		return null;
	}
	
}
