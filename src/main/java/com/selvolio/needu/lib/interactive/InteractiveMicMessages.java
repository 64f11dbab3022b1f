/*
 * Picks the text shown when a voice call ends, from the end reason and from whether the user who
 * ended it is the local user. One variant is a short toast and the other is dialog text that may
 * include the call length. isLocalOverReason applies the same reason and user split to return a
 * boolean.
 */
package com.selvolio.needu.lib.interactive;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 互动语音提示集合
 * 
 */
public class InteractiveMicMessages {
	
	/**
	 * 获取通话结束提示内容
	 * 
	 * @param uid  关闭通话的人
	 * @param reason  关闭原因
	 */
	public static String getOverToast(int uid, int reason) {
		// Reject, timeout and cancel each have a variant for the local user and one for the other
		// user. Net break and done ignore uid, and any other reason, such as 0, gets the generic
		// end text.
		String message = "";
		if (reason == InteractiveMicManager.REASON_REJECT) {
			if (uid == UserSession.userUid) {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_reject_toast_self);
			} else {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_reject_toast);
			}
		}else if (reason == InteractiveMicManager.REASON_TIMEOUT) {
			if (uid == UserSession.userUid) {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_timeout_toast_self);
			} else {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_timeout_toast);
			}
		}else if (reason == InteractiveMicManager.REASON_CANCEL) {
			if (uid == UserSession.userUid) {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_cancel_toast_self);
			} else {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_cancel_toast);
			}
		}else if (reason == InteractiveMicManager.REASON_NET_BREAK) {
			message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_net_break_toast);
		}else if (reason == InteractiveMicManager.REASON_DONE) {
			message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_done_toast);
		}else{
			message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over);
		}
		return message;
	}
	
	/**
	 * Same choice as getOverToast, but net break and done also add the call length taken from
	 * VoiceChatService.
	 */
	public static String getOverDialogText(int uid, int reason) {
		String message = "";
		if (reason == InteractiveMicManager.REASON_REJECT) {
			if (uid == UserSession.userUid) {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_reject_self);
			} else {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_reject);
			}
		}else if (reason == InteractiveMicManager.REASON_TIMEOUT) {
			if (uid == UserSession.userUid) {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_timeout_self);
			} else {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_timeout);
			}
		}else if (reason == InteractiveMicManager.REASON_CANCEL) {
			if (uid == UserSession.userUid) {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_cancel_self);
			} else {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_cancel);
			}
		}else if (reason == InteractiveMicManager.REASON_NET_BREAK) {
			// A start time of zero or below means the voice call never began, so the generic text
			// is used instead of one with a duration.
			if (VoiceChatService.getStartTime() <= 0) {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over);
			} else {
				// The call duration is formatted as minutes and seconds and passed as the format
				// argument of the string resource.
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_net_break, DateTimeUtils.formatMinutesSeconds(VoiceChatService.getCallDuration()));
			}
		}else if (reason == InteractiveMicManager.REASON_DONE) {
			if (VoiceChatService.getStartTime() <= 0) {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over);
			} else {
				message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over_done, DateTimeUtils.formatMinutesSeconds(VoiceChatService.getCallDuration()));
			}
		}else{
			message = AppInitializer.getInstance().getApplication().getString(R.string.interactive_mic_over);
		}
		return message;
	}
	
	/**
	 * 根据关闭通话的人和原因判断是否属于本地用户一方
	 * 
	 * @param uid 关闭通话的人
	 * @param reason 关闭通话的原因
	 */
	public static boolean isLocalOverReason(int uid, int reason) {
		// Reject counts as local when the local user ended the call; timeout and cancel count as
		// local when the other user ended it. E.g. with local uid 5, TIMEOUT ended by uid 7
		// returns true. Done, net break and unknown reasons return false.
		boolean local = false;
		if (reason == InteractiveMicManager.REASON_REJECT) {
			local = uid == UserSession.userUid;
		}else if (reason == InteractiveMicManager.REASON_TIMEOUT) {
			local = uid != UserSession.userUid;
		}else if (reason == InteractiveMicManager.REASON_CANCEL) {
			local = uid != UserSession.userUid;
		}
		return local;
	}
}
