/*
 * Categories of virtual gift records: 1 received, 2 sent, 3 given by the system. Each has a label
 * and is found by code through fromCode.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 礼物记录类型
 */
public enum VirtualGiftRecordType {
	
	/** 收到的礼物 */
	getvgift(1, "收到的礼物"),
	/** 送出的礼物 */
	sendvgift(2, "送出的礼物"),
	/** 系统赠送 */
	systemvgift(3, "系统赠送"),
	;
	
	public Integer code;
	
	public String label;
	
	private VirtualGiftRecordType(Integer code, String label) {
		this.code = code;
		this.label = label;
	}
	
	/**
	 * 通过code获取枚举类
	 * @param code
	 * @return
	 */
	public static VirtualGiftRecordType fromCode(Integer code){
		VirtualGiftRecordType[] values = values();
		for (VirtualGiftRecordType value : values) {
			// Equality is by value, so any Integer with a matching value finds its constant;
			// unknown codes return null, and null throws.
			if(value.code.equals(code.intValue())){
				return value;
			}
		}
		return null;
	}

}
