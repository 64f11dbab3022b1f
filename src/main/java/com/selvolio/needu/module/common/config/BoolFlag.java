/*
 * Pairs TRUE with 1 and FALSE with 0. fromCode maps 1 or 0 back, returns null for any other value
 * and throws on null.
 */
package com.selvolio.needu.module.common.config;

public enum BoolFlag {

	TRUE(1, "true"),
	FALSE(0, "false"),

	;

	public Integer code;
	public String label;

	private BoolFlag(Integer code, String label) {
		this.code = code;
		this.label = label;
	}

	public static BoolFlag fromCode(Integer code2) {
		BoolFlag[] list = BoolFlag.values();
		for (BoolFlag e : list) {
			if (e.code.equals(code2.intValue())) {
				return e;
			}
		}
		return null;
	}

}
