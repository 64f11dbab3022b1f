package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.module.common.widget.EnterRoomInfoDialog;

import java.io.Serializable;

public class RoomLabel implements EnterRoomInfoDialog.FlowLayoutModel , Serializable{
	/** 标签ID */
	@JSONField(name="label_id")
	public int labelId;
	@JSONField(name="label_desc")
	public String desc;
	/**
	 * icon is an int taken from label_icon, while the image address from label_url goes to
	 * iconUrl, which has no interface accessor.
	 */
	@JSONField(name="label_icon")
	public int icon;
	/** 标签名称 */
	@JSONField(name="label_name")
	public String labelName;
	@JSONField(name="kind_id")
	public int kindId;
	@JSONField(name="label_url")
	public String iconUrl;

	@Override
	public String getName() {
		// The interface's name maps onto labelName, so setName and a JSON label_name write the
		// same field.
		return labelName;
	}

	@Override
	public void setName(String labelName) {
		this.labelName = labelName;
	}

	@Override
	public int getId() {
		return labelId;
	}

	@Override
	public void setId(int id) {
		labelId = id;
	}

	@Override
	public int getIcon() {
		return icon;
	}

	@Override
	public void setIcon(int icon) {
		this.icon = icon;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public void setDesc(String desc) {
		this.desc = desc;
	}

}
