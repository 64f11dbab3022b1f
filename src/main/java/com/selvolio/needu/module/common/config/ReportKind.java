package com.selvolio.needu.module.common.config;

/**
 * 投诉类别
 */
public enum ReportKind {

	/**
	 * There are no explicit codes, so ordinal() depends on declaration order. Append new kinds at
	 * the end.
	 */
	NEW_REPORT,

	/**
	 * 游戏投诉
	 */
	GAME,

	/**
	 * 漫画投诉
	 */
	COMIC,

	/**
	 * 鬼故事投诉
	 */
	GHOST_STORY,

	/**
	 * 语聊投诉
	 */
	VOICE,

	OFF_SINGLE,

	GAY_LOVE,

	SHOW_PHOTO,

	/**
	 * 啪啪啪
	 */
	PAPAPA,

	BA_PI,

	/**
	 * 用户管理投诉
	 */
	USER_MANAGER,

}
