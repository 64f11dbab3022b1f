/*
 * Keeps an activity, a LoverView callback and two public switches for notices and their sound.
 * send passes its action, uid and message, together with soundEnabled, to
 * LoginHelper.loginByPhonePassword, and reset does nothing.
 */
package com.selvolio.needu.module.common.helper;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.setting.LoverView;

public class MessageHelper {

	private BaseActivity activity;

	/* 是否开启消息提示 */
	public boolean notifyEnabled = true;
	/* 是否开启消息提示音 */
	public boolean soundEnabled = true;

	private LoverView callback;

	public MessageHelper(BaseActivity activity, LoverView callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void send(int action, String uid, String msg, boolean isVoice) {
		LoginHelper.loginByPhonePassword(activity, callback, action, uid, msg, soundEnabled);
	}

	public void reset() {
	}

}
