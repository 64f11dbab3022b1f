/*
 * Interest tags with codes 1 to 5 and Chinese display labels, found by code or by exact label
 * text.
 */
package com.selvolio.needu.module.lover.constant;

import android.text.TextUtils;

/**
 * 兴趣标签
 */
public enum InterestTag {
	
	
	/** 颜控 */
	yankong(1, "颜控"),
	
	/** K歌*/
	kge(2, "K歌"),
	
	/** 游戏 */
	game(3, "游戏"),
	
	/** 运动 */
	yundong(4, "运动"),
	
	/** 财富 */
	caifu(5, "财富");

	
	private InterestTag(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int code;
	
	public String label;
	
	/**
	 * 根据code来取出和取值
	 * @param code
	 * @return
	 */
	public static InterestTag fromCode(int code){
		InterestTag[] values = values();
		for (InterestTag value : values) {
			// Primitive comparison, so fromCode(6) simply returns null.
			if(value.code == code){
				return value;
			}
		}
		return null;
	}
	
	/**
	 * 根据字符串来获取枚举值
	 * @param label
	 * @return
	 */
	public static InterestTag fromLabel(String label){
		InterestTag[] values = values();
		for (InterestTag value : values) {
			// fromLabel("游戏") returns game. Matching is exact and case-sensitive, so "k歌" does not
			// find kge; no label is null, so a null argument returns null.
			if(TextUtils.equals(label,value.label)){
				return value;
			}
		}
		return null;
	}
}
