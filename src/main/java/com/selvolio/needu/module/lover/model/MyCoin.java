/*
 * Holds a user's coin balances together with a notice list and a shop list. Its getters and
 * setters store and return values unchanged.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.chat.model.AppNoticeData;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MyCoin implements Serializable {
    private int available_bean; //可用悠币
    /**
     * exchange_bean is a BigDecimal that stays null until set, unlike available_bean, an int that
     * defaults to 0. The two lists are also null until set.
     */
    private BigDecimal exchange_bean; //可兑现的悠币

    private List<AppNoticeData> notice_list;
    private List<CoinItem> shop_list;

    public int getAvailable_bean() {
        return available_bean;
    }

    public void setAvailable_bean(int available_bean) {
        this.available_bean = available_bean;
    }

    public BigDecimal getExchange_bean() {
        return exchange_bean;
    }

    public void setExchange_bean(BigDecimal exchange_bean) {
        this.exchange_bean = exchange_bean;
    }

    public List<AppNoticeData> getNotice_list() {
        return notice_list;
    }

    public void setNotice_list(List<AppNoticeData> notice_list) {
        this.notice_list = notice_list;
    }

    public List<CoinItem> getShop_list() {
        return shop_list;
    }

    public void setShop_list(List<CoinItem> shop_list) {
        this.shop_list = shop_list;
    }
}
