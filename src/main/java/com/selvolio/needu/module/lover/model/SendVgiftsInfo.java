/*
 * Describes one gift as parsed by fastjson and held in a gift panel: its id, name, images, unit
 * price, count, stock, sale numbers and flags for sending, doodles and charge type. It extends
 * StoreTools and overrides the price, state and type accessors with its own fields. Code that
 * handles it as a StoreTools therefore reads and writes these fields. Three JSON keys are mapped
 * onto differently named fields through @JSONField. getSvgaImgUrl falls back to the inherited
 * getSvga() and caches the result, and copyFrom copies only the fields listed in it.
 */
package com.selvolio.needu.module.lover.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.user.model.StoreTools;

import java.io.Serializable;

public class SendVgiftsInfo extends StoreTools implements Serializable {


    public static final int STATE_SHOW = 0;

    public static final int STATE_HIDE = 1;


    /**
     * Values held in cost_type; nothing here checks that cost_type stays within them.
     */
    public static final int COST_TYPE_NORMAL = 0;//普通扣费礼物
    public static final int COST_TYPE_BACKPACK = 1;//背包礼物
    public static final int COST_TYPE_SYSTEM = 2;//系统礼物

    private int vg_id;
    private String img_url;
    private String vg_name;
    //礼品单价 以表利为单位
    private int price;
    private int amount;//礼物数量
    //  	领取状态 0领取，1未领取
    private int state;

    private int type;//多倍类型：0单倍 1连击 2稀有
    private int stock;
    private int sales;

    private String vg_desc;
    private String create_date;

    private int original_price;
    private int is_exhaust;

    private int special_type;

    private int isSend;//是否允许发送

    /**
     * fastjson fills this field from the JSON key gif_url, so renaming the field does not change
     * which key is read.
     */
    @JSONField(name = "gif_url")
    private String dynImgUrl;

    private int is_scrawl;//涂鸦 1，支持，2 不支持

    private int cost_type;//0 普通扣费礼物，1 背包礼物 2 系统礼物

    /**
     * Starts at 1, so an object made with new, or parsed from JSON that lacks this key, reads 1
     * rather than 0.
     */
    private int lotteryState = 1;

    //Webp图片url
    @JSONField(name="webp_url")
    private String webpImgUrl;

    //svga图片url
    @JSONField(name = "svga_url")
    private String svgaImgUrl;

    public int getVg_id() {
        return vg_id;
    }

    public void setVg_id(int vg_id) {
        this.vg_id = vg_id;
    }

    public String getImg_url() {
        return StringHelper.nullToEmpty(img_url);
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVg_name() {
        return StringHelper.nullToEmpty(vg_name);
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

    /**
     * Overrides the StoreTools accessor, so a caller holding this object as StoreTools gets this
     * class's price field.
     */
    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Overrides the StoreTools accessor; the meaning of each value is given on the field.
     */
    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public String getCreate_date() {
        return StringHelper.nullToEmpty(create_date);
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

    /**
     * Overrides the StoreTools accessor, so type reads and writes go to this class's field in both
     * views of the object.
     */
    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public String getVg_desc() {
        return StringHelper.nullToEmpty(vg_desc);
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

    public int getIsSend() {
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
        this.is_scrawl = is_scrawl;
    }

    public int getCost_type() {
        return cost_type;
    }

    public void setCost_type(int cost_type) {
        this.cost_type = cost_type;
    }

    public int getLotteryState() {
        return lotteryState;
    }

    public void setLotteryState(int lotteryState) {
        this.lotteryState = lotteryState;
    }

    public String getWebpImgUrl() {
        return webpImgUrl;
    }

    public void setWebpImgUrl(String webpImgUrl) {
        this.webpImgUrl = webpImgUrl;
    }

    public String getSvgaImgUrl() {
        // TextUtils.isEmpty treats both null and "" as missing. Then the inherited getSvga()
        // result is stored in the field, so later calls return it directly. For example, with
        // svgaImgUrl null and getSvga() returning "a.svga", the field becomes "a.svga". If
        // getSvga() is empty too, the fallback runs again on the next call.
        if (TextUtils.isEmpty(svgaImgUrl)) {
            svgaImgUrl = getSvga();
        }
        return svgaImgUrl;
    }

    public void setSvgaImgUrl(String svgaImgUrl) {
        this.svgaImgUrl = svgaImgUrl;
    }

    /**
     * Copies only the id, name, amount, lotteryState and the four image fields. Price, state,
     * type, cost_type, stock, flags and roomGiftType keep their current values. svgaImgUrl is
     * copied as the raw field, so an empty value still falls back to getSvga() on this object
     * later. A null argument throws NullPointerException.
     */
    public void copyFrom(SendVgiftsInfo from) {
        this.vg_id = from.vg_id;
        this.vg_name = from.vg_name;
        this.img_url = from.img_url;
        this.amount = from.amount;
        this.lotteryState = from.lotteryState;
        this.dynImgUrl = from.dynImgUrl;
        this.webpImgUrl = from.webpImgUrl;
        this.svgaImgUrl = from.svgaImgUrl;
    }

    /**
     * 1 marks a prop (tool) listed among the gifts of a room's gift dialog; it is sent by its id.
     */
    private int roomGiftType;

    public int getRoomGiftType() {
        return roomGiftType;
    }

    public void setRoomGiftType(int roomGiftType) {
        this.roomGiftType = roomGiftType;
    }
}
