/*
 * Phone system builds by vendor, coded 1 to 5, with other as 5. fromCode returns null, not other,
 * for any code outside that range.
 */
package com.selvolio.needu.module.common.config;

public enum PhoneRom {

	miui(1, "小米"),
	flyme(2, "魅族"),
	emui(3, "华为"),
	coloros(4, "oppo"),
	other(5, "其他"),

	;

	public int code;
	public String label;

	private PhoneRom(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public static PhoneRom fromCode(int code) {
		PhoneRom[] list = PhoneRom.values();
		for (PhoneRom e : list) {
			if (e.code == code) {
				return e;
			}
		}
		return null;
	}

}
