/*
 * Classifies content as image, voice, operation or incomplete, with lookups by int code or by
 * label.
 */
package com.selvolio.needu.module.lover.constant;

import android.text.TextUtils;

/**
 * 内容类型枚举
 */
public enum ContentType {
	
	/** 图片 */
	image(0, "image"),
	/** 语音 */	
	voice(1, "voice"),
	/** 操作 */
	operation(2, "operate"),
	/** 未完成 */
	unComplete(3, "unComplete");
	
	private ContentType(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	/**
	 * A primitive int, so fromCode compares with == and has no null case.
	 */
	public int code;
	
	public String label;
	
	/**
	 * 根据code取出
	 * @param code
	 * @return
	 */
	public static ContentType fromCode(int code){
		ContentType[] values = values();
		for (ContentType value : values) {
			if(value.code == code){
				return value;
			}
		}
		return null;
	}
	
	/**
	 * 根据label来去取出
	 * @param label
	 * @return
	 */
	public static ContentType fromLabel(String label){
		ContentType[] values = values();
		for (ContentType value : values) {
			// TextUtils.equals also treats two nulls as equal, but no label is null, so
			// fromLabel(null) returns null; fromLabel("operate") gives operation, while
			// fromLabel("operation") gives null.
			if(TextUtils.equals(value.label, label)){
				return value;
			}
		}
		return null;
	}
	
}
