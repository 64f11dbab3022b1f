/*
 * Models a room category: numeric id, name, paired color and icon resource ids, and a hex color
 * string. The constants give the category ids, including negative ids for views such as all,
 * interest, search and interest settings.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

//房间分类模型
public class RoomKind implements Serializable {

	// 房间分类ID--互动娱乐
	public static final int ID_YULE = 5;
	// 房间分类ID--互动Dating
	public static final int ID_DATING = 99;
	// 房间分类ID--互动麦克风
	public static final int ID_MIC = 4;
	// 房间分类ID--互动空灵
	public static final int ID_DT = 6;
	// 房间分类ID--互动聊天
	public static final int ID_TEXT = 1;
	// 房间分类ID--语音聊天
	public static final int ID_YUYIN_CHAT = 0;
	// 房间分类ID--全部
	public static final int ID_ALL = -1;
	// 房间分类ID--兴趣
	public static final int ID_INTEREST = -2;
	// 房间分类ID--搜索
	public static final int ID_SEARCH = -3;
	// 房间分类ID--兴趣建议设置
	public static final int ID_INTEREST_SETTING = -99;

	// 分类ID
	private int kind_id;
	// 分类Name
	private String kind_name;
	// 分类颜色第一个选择器，第二个点击后选择器
	private int[] colorResId;
	// 分类Icon第一个选择器，第二个点击后选择器
	private int[] iconResId;
	// 分类颜色值（不带#）
	private String kind_color;

	/**
	 * Accessor names are camelCase while the fields are snake_case, so bean tools that work
	 * through accessors see kindId, kindName and kindColor.
	 */
	public int getKindId() {
		return kind_id;
	}

	public void setKindId(int kindId) {
		this.kind_id = kindId;
	}

	public String getKindName() {
		return kind_name;
	}

	public void setKindName(String kindName) {
		this.kind_name = kindName;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this object's resource ids.
	 */
	public int[] getColorResId() {
		return colorResId;
	}

	public void setColorResId(int[] colorResId) {
		this.colorResId = colorResId;
	}

	public int[] getIconResId() {
		return iconResId;
	}

	public void setIconResId(int[] iconResId) {
		this.iconResId = iconResId;
	}

	/**
	 * Adds "#" on every call, so the value must be stored without it: "FF6600" reads as "#FF6600".
	 * A stored "#FF6600" would read as "##FF6600", and an unset color reads as "#null".
	 */
	public String getKindColor() {
		return "#" + kind_color;
	}

	public void setKindColor(String kindColor) {
		this.kind_color = kindColor;
	}

}
