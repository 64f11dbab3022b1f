/*
 * Reasons a user can choose when reporting someone, codes 1 to 9, each with a Chinese label;
 * fromCode finds the reason for a code.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 举报原因枚举类
 */
public enum ReportReason {
	
	/** 垃圾广告 */
	ad(1, "垃圾广告"),
	/** 色情骚扰 */
	yellow(2, "色情骚扰"),
	/** 威胁辱骂 */	
	abuse(3, "威胁辱骂"),
	/** 性别不符 */
	sexdis(4, "性别不符"),
	/** 违法行为（涉政、反动、侮辱军警等） */
	illegality(5, "违法行为（涉政、反动、侮辱军警等"),
	/** 血腥暴力 */
	violence(6, "血腥暴力"),
	/** 恶意欺诈 */
	politics(7, "恶意欺诈"),
	/** 对方声音不好听 */
	badVoice(8, "对方声音不好听"),
	/** 黄色，暴力，政治敏感 */
	yellowAbuseIllegality(9, "黄色，暴力，政治敏感");
	
	private ReportReason(Integer code, String label) {
		this.code = code;
		this.label = label;
	}
	
	public Integer code;
	
	public String label;
	
	public static ReportReason fromCode(Integer code){
		ReportReason[] values = values();
		for (ReportReason value : values) {
			// The match is by code only, so the constant's name plays no part: fromCode(9) returns
			// yellowAbuseIllegality and fromCode(10) returns null.
			if(value.code.equals(code.intValue())){
				return value;
			}
		}
		return null;
	}
}
