/*
 * iOS push states keyed by strings. fromKey needs an exact, case-sensitive match, so ios_loginOut
 * matches but ios_logout does not, and null returns null.
 */
package com.selvolio.needu.module.common.config;

/**
 * ios端消息推送状态枚举
 */
public enum PushState {

	IOS("ios", "ios用户，未开启推送"),

	IOS_PUSH("ios_push", "ios用户，开启了推送"),

	IOS_LOGINOUT("ios_loginOut", "ios用户，退出登录"),

	;

	public String key;
	public String label;

	private PushState(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public static PushState fromKey(String key) {
		PushState[] list = PushState.values();
		for (PushState e : list) {
			if (e.key.equals(key)) {
				return e;
			}
		}
		return null;
	}

}
