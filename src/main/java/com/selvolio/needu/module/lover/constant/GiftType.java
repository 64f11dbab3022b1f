/*
 * Lists gift kinds with codes 1 to 7, by who receives them and where: system, paid, one recipient,
 * everyone, chat room and voice-room mic-slot gifts. Lookup is by int code.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 礼物类型
 */
public enum GiftType {
	
	/** 系统礼物 */
	system(1, "系统礼物"),
	/** 消费礼物 */
	aidou(2, "消费礼物"),
	/** 赠送礼物给指定的对象 */
	one(3, "送给指定对象"),
	/** 赠送礼物给全员 */
	all(4, "全员送"),
	/** 聊天房赠送礼物给指定对象 */
	roomOne(5, "聊天房送给指定对象"),
	/** 聊天房赠送礼物给全员 */
	roomAll(6, "聊天房全员送"),

	/**麦位送礼 **/
	voiceRoomMirco (7,"语音房麦位送礼");
	
	private GiftType(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	public int code;
	
	public String label;
	
	/**
	 * 根据code获取枚举
	 * @param code
	 * @return
	 */
	public static GiftType fromCode(int code){
		GiftType[] values = values();
		for (GiftType value : values) {
			// fromCode(7) returns voiceRoomMirco; codes of 0 or below and codes above 7 return
			// null.
			if(value.code == code){
				return value;
			}
		}
		return null;
	}
}
