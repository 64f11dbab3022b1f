/*
 * Describes one received gift by id, image URL, name and amount, plus an int type. The String
 * getters pass through StringHelper.nullToEmpty.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class ReceivedVgiftsInfo  implements  Serializable{

    /**
     * 标题类型
     */
	public static final int TYPE_TITLE_ORDINARY = 997; //普通
	public static final int TYPE_TITLE_LIMIT  = 998;  //限定
	public static final int TYPE_TITLE_SPECIAL= 999;  //特效

	private int vg_id;

	private String vg_img_url;

	private String vg_name;

	/**
	 * gift_amt is a String, so any arithmetic on it needs parsing by the caller.
	 */
	private String gift_amt;

    /**
     * type is a plain int. The TYPE_TITLE_ constants give three distinct codes for title rows, but
     * nothing here limits type to them, so any int can be stored.
     */
    private int type;

	public int getVg_id() {
		return vg_id;
	}

	public void setVg_id(int vg_id) {
		this.vg_id = vg_id;
	}

	public String getVg_img_url() {
		return StringHelper.nullToEmpty(vg_img_url);
	}

	public void setVg_img_url(String vg_img_url) {
		this.vg_img_url = vg_img_url;
	}

	public String getVg_name() {
		return StringHelper.nullToEmpty(vg_name);
	}

	public void setVg_name(String vg_name) {
		this.vg_name = vg_name;
	}

	public String getGift_amt() {
		return StringHelper.nullToEmpty(gift_amt);
	}

	public void setGift_amt(String gift_amt) {
		this.gift_amt = gift_amt;
	}

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
