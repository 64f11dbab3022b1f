/*
 * Share targets, each with an int code and a string key. fromCode returns the first constant in
 * declaration order whose code matches, or null.
 */
package com.selvolio.needu.module.common.config;

public enum ShareChannel {

	weibo(1, "weibo"),
	weixin(2, "weixin"),
	qq(2, "qq"),

	;

	public int code;
	public String key;

	private ShareChannel(int code, String key) {
		this.code = code;
		this.key = key;
	}

	public static ShareChannel fromCode(int code2) {
		ShareChannel[] list = ShareChannel.values();
		for (ShareChannel e : list) {
			if (e.code == code2) {
				return e;
			}
		}
		return null;
	}

}
