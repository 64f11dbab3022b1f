/*
 * View contract for loading lovers: showLoading while fetching, then either the user list with an
 * extra string, or an error code and message.
 */
package com.selvolio.needu.module.common.setting;

import com.selvolio.needu.db.model.WEUserInfo;

import java.util.List;

/**
 * 
 * Description: 情侣界面逻辑
 *
 */
public interface LoverView {

	public void showLoading();

	/** 获取情侣信息，成功 */
	public void showUsers(List<WEUserInfo> users, String nore);

	/** 获取情侣信息，失败 */
	public void showError(int errorCode, String errorMsg);

}
