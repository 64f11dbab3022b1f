/*
 * Describes one virtual gift as a serializable bean: ids, name and description, a static image URL
 * and a GIF URL, price and original price, amount, stock and sales counts, state and type flags,
 * and a creation date. The getters for img_url, vg_name, create_date and vg_desc go through
 * ModelHelper.getString, while getDynImgUrl returns its field raw. The int fields come back as
 * stored and read 0 when never set. With fastjson, the GIF URL is bound to the JSON key gif_url
 * rather than to its Java field name.
 */
package com.melvevan.libs.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SendVgiftsInfo implements Serializable {

    private int vg_id;
    private String img_url;
    private String vg_name;
    private int amount;
    private int price;
    private int state;
    private String create_date;
    private int is_exhaust;
    /**
     * Kept next to price as a separate int; the class does not compare the two or derive either
     * from the other.
     */
    private int original_price;
    private int stock;
    private int sales;
    private int type;
    private String vg_desc;
    private int special_type;
    private int isSend;
    private int is_scrawl;
    /*****
     * GIF图，对应 gif_url 字段
     *******/
    @JSONField(name = "gif_url")
    private String dynImgUrl;

    public int getVg_id() {
        return vg_id;
    }

    public void setVg_id(int vg_id) {
        this.vg_id = vg_id;
    }


    public String getImg_url() {
        return ModelHelper.getString(img_url);
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVg_name() {
        return ModelHelper.getString(vg_name);
    }

    public void setVg_name(String vg_name) {
        this.vg_name = vg_name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreate_date() {
        return ModelHelper.getString(create_date);
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public int getIs_exhaust() {
        return is_exhaust;
    }

    public void setIs_exhaust(int is_exhaust) {
        this.is_exhaust = is_exhaust;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVg_desc() {
        return ModelHelper.getString(vg_desc);
    }

    public void setVg_desc(String vg_desc) {
        this.vg_desc = vg_desc;
    }

    public int getSpecial_type() {
        return special_type;
    }

    public void setSpecial_type(int special_type) {
        this.special_type = special_type;
    }

    //用于区分背包和视频里送的和购买的
    public int getIsSend() {
        // Plain int with no validation, so any value a caller sets is returned unchanged.
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public String getDynImgUrl() {
        return dynImgUrl;
    }

    public void setDynImgUrl(String dynImgUrl) {
        this.dynImgUrl = dynImgUrl;
    }

    public int getIs_scrawl() {
        return is_scrawl;
    }

    public void setIs_scrawl(int is_scrawl) {
        // is_scrawl is an int flag like the others; the class attaches no meaning to its values.
        this.is_scrawl = is_scrawl;
    }
}
