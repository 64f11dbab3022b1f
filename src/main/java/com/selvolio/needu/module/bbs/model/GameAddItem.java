/*
 * Wraps a single selectable text so it can be shown in a CompatibleWheelDialog.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.widget.CompatibleWheelDialog;

import java.io.Serializable;

public class GameAddItem implements CompatibleWheelDialog.IDialogContent,Serializable{

	private String item;

	public String getItem() {
		return StringHelper.nullToEmpty(item);
	}

	public void setItem(String item) {
		this.item = item;
	}

	/**
	 * Delegates to getItem, so the wheel shows the same text that getItem returns.
	 */
	@Override
	public String getItemString() {
		return getItem();
	}
	
}
