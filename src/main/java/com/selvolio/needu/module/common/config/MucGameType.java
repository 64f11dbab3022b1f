/*
 * Multiplayer game kinds coded 1 to 4. fromCode matches the unboxed argument against each code,
 * returns null for values outside 1 to 4 and throws on null.
 */
package com.selvolio.needu.module.common.config;

/**
 * 多人游戏类别
 */
public enum MucGameType {

	mydraw(1, "你画我猜"),
	trueword(2, "真心话"),
	unchastity(3, "无节操"),
	game_punishment(4, "游戏惩罚"),

	;

	public Integer code;

	public String label;

	private MucGameType(Integer code, String label) {
		this.code = code;
		this.label = label;
	}

	public static MucGameType fromCode(Integer integer) {
		MucGameType[] list = MucGameType.values();
		for (MucGameType e : list) {
			if (e.code.equals(integer.intValue())) {
				return e;
			}
		}
		return null;
	}

}
