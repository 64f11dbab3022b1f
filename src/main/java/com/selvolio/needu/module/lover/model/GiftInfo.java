/*
 * Describes one gift by id, name, category, cover image and two prices, with its dates kept as
 * strings. The fields are public, so direct reads can return null, while the String getters pass
 * each value through StringHelper.nullToEmpty.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class GiftInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
  public int gift_id;
  public String name;
  /**
   * Prices are strings, so sorting or summing them needs parsing first. For example, "10" sorts
   * before "9" when compared as text.
   */
  public String price;
  public String original_price;
  public String create_date;
  public String update_date;
  public String cover;
  /**
   * An int code that reads 0 when absent.
   */
  public int category;
public int getGift_id() {
	return gift_id;
}
public void setGift_id(int gift_id) {
	this.gift_id = gift_id;
}
public String getName() {
	return StringHelper.nullToEmpty(name);
}
public void setName(String name) {
	this.name = name;
}
public String getPrice() {
	return StringHelper.nullToEmpty(price);
}
public void setPrice(String price) {
	this.price = price;
}
public String getOriginal_price() {
	return  StringHelper.nullToEmpty(original_price);
}
public void setOriginal_price(String original_price) {
	this.original_price = original_price;
}
public String getCreate_date() {
	return StringHelper.nullToEmpty(create_date);
}
public void setCreate_date(String create_date) {
	this.create_date = create_date;
}
public String getUpdate_date() {
	return StringHelper.nullToEmpty(update_date);
}
public void setUpdate_date(String update_date) {
	this.update_date = update_date;
}
public String getCover() {
	return StringHelper.nullToEmpty(cover);
}
public void setCover(String cover) {
	this.cover = cover;
}
public int getCategory() {
	return category;
}
public void setCategory(int category) {
	this.category = category;
}
}
