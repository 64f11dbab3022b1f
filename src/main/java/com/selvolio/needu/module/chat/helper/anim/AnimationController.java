/*
 * Callback interface through which a BaseChatAnimation reports its start and its end.
 */
package com.selvolio.needu.module.chat.helper.anim;

public interface AnimationController {

	/**
	 * 开始的回调
	 */
	public void onAnimationStart(boolean firstFrame, BaseChatAnimation animation);

	/**
	 * 结束的回调
	 */
	public void onAnimationEnd(boolean lastFrame, BaseChatAnimation animation);
}
