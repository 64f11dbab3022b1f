/*
 * Report reasons coded 1 to 4. fromCode compares each code with the unboxed argument, so 3 gives
 * politics, 5 gives null and a null argument throws.
 */
package com.selvolio.needu.module.common.config;

/**
 * 举报理由枚举
 */
public enum ReportReason {

	pornographic(1, "色情低俗"),
	ad(2, "广告骚扰"),
	politics(3 , "政治敏感"),
	cheat(4, "欺诈骗钱"),

	;

	public Integer code;

	public String label;

	private ReportReason(Integer code, String label) {
		this.code = code;
		this.label = label;
	}

	public static ReportReason fromCode(Integer code) {
		ReportReason[] list = ReportReason.values();
		for (ReportReason e : list) {
			if (e.code.equals(code.intValue())) {
				return e;
			}
		}
		return null;
	}

}
