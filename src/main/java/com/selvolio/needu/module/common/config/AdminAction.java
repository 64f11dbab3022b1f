/*
 * Three constants for deleting a post and banning an account or a device, with no code or label.
 */
package com.selvolio.needu.module.common.config;

/**
 * 投诉审核操作
 */
public enum AdminAction {

	DEL_POST,

	BAN_ACCOUNT,

	BAN_DEVICE,

}
