/*
 * A single fund kind keyed by the string datingFund. fromKey uses exact, case-sensitive equals, so
 * null or a differently cased key returns null.
 */
package com.selvolio.needu.module.common.config;

public enum FundType {

	datingFund("datingFund", "约会基金"),

	;

	public String key;
	public String label;

	private FundType(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public static FundType fromKey(String key2) {
		FundType[] list = FundType.values();
		for (FundType e : list) {
			if (e.key.equals(key2)) {
				return e;
			}
		}
		return null;
	}

}
