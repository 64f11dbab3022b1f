/*
 * Holds one dynamic face's res, url, value and title, and a static registry of face type strings.
 * The static block fills three lists when the class loads, so the lookups work from first use
 * without setup. isLocalType, isTextLocalType and isOld4_13_1Type each answer whether a type
 * string is in one of those lists. The lists are public and mutable, so anything added or removed
 * at runtime changes what the lookups return.
 */
package com.selvolio.needu.lib.im.model;

import android.text.TextUtils;

import com.selvolio.needu.module.game.model.GameUCMessageCustom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class DfaceMeta implements Serializable {
	private String res;
	private String url;
	private String value;
	private String title;

	public static final String DFACE_CAIQUAN = "caiquan"; // 猜拳表情(有三个)

	public static final int DFACE_CAIQUAN_NUMBER = 3; // 猜拳表情数目

	public static final String DFACE_PAOYINGBI = "paoyingbi"; // 抛硬币表情(有两个)

	public static final int DFACE_PAOYINGBI_NUMBER = 2; // 抛硬币表情数目

	public static final String DFACE_SAIZI = "saizi"; // 赛子表情(有六个)

	public static final int DFACE_SAIZI_NUMBER = 6; // 赛子表情数目

	public static final String DFACE_ZHANGYUJI = "zhangyuji"; // 有九个

	public static final int DFACE_ZHANGYUJI_NUMBER = 9; // 表情数目

	public static final String DFACE_QIUGOUDA = "qiugouda"; // 有一个

	public static final String DFACE_QIULIWU = "qiuliwu"; // 求礼物(有一个)

	public static final String WUJIECAO = "wujiecao"; // 无节操

	public static final String DFACE_CHOUMAIXU = "choumaixu";

	public static final String ZHENXINHUA = "zhenxinhua"; // 真心话

	public static final String CHOUCHENGFA = "chouchengfa";

	public static final String CHUCP = "chucp";

	/**
	 * Created at declaration, unlike the other two lists, which the static block creates; all
	 * three are filled in the static block, and this one ends with 11 entries.
	 */
	public static List<String> DFACE_LOCAL_LIST = new ArrayList<String>(); // 本地类型

	/**
	 * Holds only the four text types ZHENXINHUA, WUJIECAO, CHOUCHENGFA and CHUCP, each of which is
	 * also in DFACE_LOCAL_LIST.
	 */
	public static List<String> DFACE_TEXT_LOCAL_LIST; // 纯文字本地类型

	/**
	 * Ends with 10 entries: the same types as DFACE_LOCAL_LIST except DFACE_CHOUMAIXU.
	 */
	public static List<String> DFACE_OLD_4_13_1_LIST; // V4.13.1 之前版本所对应的本地表情

	public DfaceMeta() {
	}

	public DfaceMeta(String res, String url, String value, String title) {
		this.res = res;
		this.url = url;
		this.value = value;
		this.title = title;
	}

	/**
	 * Copies the four public fields of the DynFace one by one; a null dynFace throws
	 * NullPointerException.
	 */
	public DfaceMeta(GameUCMessageCustom.DynFace dynFace) {
		this.res = dynFace.res;
		this.url = dynFace.url;
		this.value = dynFace.value;
		this.title = dynFace.title;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Scans the list linearly with TextUtils.equals, which accepts null and compares
	 * case-sensitively: "chucp" gives true, "CHUCP" and null give false.
	 */
	public static boolean isLocalType(String type) {
		for (String t : DFACE_LOCAL_LIST) {
			if (TextUtils.equals(t, type)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same scan over the text list: "zhenxinhua" gives true, "saizi" gives false.
	 */
	public static boolean isTextLocalType(String type) {
		for (String t : DFACE_TEXT_LOCAL_LIST) {
			if (TextUtils.equals(t, type)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same scan over the old list; "choumaixu" gives false here but true in isLocalType.
	 */
	public static boolean isOld4_13_1Type(String type) {
		for (String t : DFACE_OLD_4_13_1_LIST) {
			if (TextUtils.equals(t, type)) {
				return true;
			}
		}

		return false;
	}

	static {
		// The order of the adds does not affect the lookups, which only test membership.
		DFACE_LOCAL_LIST.add(DFACE_SAIZI);// 正常共6个表情
		DFACE_LOCAL_LIST.add(DFACE_CAIQUAN);// 正常共3个表情
		DFACE_LOCAL_LIST.add(DFACE_PAOYINGBI);// 正常共2个表情
		DFACE_LOCAL_LIST.add(DFACE_QIULIWU);// 正常共1个表情
		DFACE_LOCAL_LIST.add(DFACE_QIUGOUDA);// 正常共1个表情
		DFACE_LOCAL_LIST.add(DFACE_ZHANGYUJI);// 正常共9个表情
		DFACE_LOCAL_LIST.add(DFACE_CHOUMAIXU);
		DFACE_LOCAL_LIST.add(ZHENXINHUA);// 真心话
		DFACE_LOCAL_LIST.add(WUJIECAO);// 无节操
		DFACE_LOCAL_LIST.add(CHOUCHENGFA);
		DFACE_LOCAL_LIST.add(CHUCP);

		DFACE_TEXT_LOCAL_LIST = new ArrayList<String>();
		DFACE_TEXT_LOCAL_LIST.add(ZHENXINHUA);// 真心话
		DFACE_TEXT_LOCAL_LIST.add(WUJIECAO);// 无节操
		DFACE_TEXT_LOCAL_LIST.add(CHOUCHENGFA);
		DFACE_TEXT_LOCAL_LIST.add(CHUCP);

		DFACE_OLD_4_13_1_LIST = new ArrayList<String>();
		DFACE_OLD_4_13_1_LIST.add(DFACE_SAIZI);// 正常共6个表情
		DFACE_OLD_4_13_1_LIST.add(DFACE_CAIQUAN);// 正常共3个表情
		DFACE_OLD_4_13_1_LIST.add(DFACE_PAOYINGBI);// 正常共2个表情
		DFACE_OLD_4_13_1_LIST.add(DFACE_QIULIWU);// 正常共1个表情
		DFACE_OLD_4_13_1_LIST.add(DFACE_QIUGOUDA);// 正常共1个表情
		DFACE_OLD_4_13_1_LIST.add(DFACE_ZHANGYUJI);// 正常共9个表情
		DFACE_OLD_4_13_1_LIST.add(ZHENXINHUA);// 真心话
		DFACE_OLD_4_13_1_LIST.add(WUJIECAO);// 无节操
		DFACE_OLD_4_13_1_LIST.add(CHOUCHENGFA);
		DFACE_OLD_4_13_1_LIST.add(CHUCP);
	}

}
