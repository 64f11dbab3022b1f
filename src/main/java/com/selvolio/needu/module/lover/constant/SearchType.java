/*
 * Search modes 1 to 5: users, groups, local friends, voice-room members and asking for items.
 * fromCode maps a code back to its mode.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 搜索类型
 */
public enum SearchType {
	
	/** 用户搜索 */
	searchuser(1, "搜索用户"),
	/** 群搜索 */
	searchgroup(2, "搜索圈子"),
	/** 本地好友搜索 */
	searchFriend(3, "搜索本地好友"),
	/** 语音房搜索房间成员 */
	searchRoomUser(4, "搜索房间成员"),
	/** 索要道具 */
	askForTools (5,"索要道具")
	;
	
	public Integer code;
	
	public String label;
	
	private SearchType(Integer code, String label) {
		this.code = code;
		this.label = label;
	}
	
	/**
	 * 通过code获取枚举类
	 * @param code
	 * @return
	 */
	public static SearchType fromCode(Integer code){
		SearchType[] values = values();
		for (SearchType value : values) {
			// fromCode(5) returns askForTools; unknown codes return null, and a null argument
			// throws at intValue().
			if(value.code.equals(code.intValue())){
				return value;
			}
		}
		return null;
	}
	
}
