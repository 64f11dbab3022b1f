/*
 * Holds the settings for exchanging diamonds into aidou: a diamond amount, the minimum diamonds
 * needed to start an exchange, a list of ExAidouRate tiers, a present rate and a text field. Only
 * diamondInfo carries a fastjson name annotation.
 */
package com.selvolio.needu.module.lover.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ExAidouInfo implements Serializable {

    /**
     * BigDecimal keeps this amount exact, unlike the double present_rate.
     */
    private BigDecimal diamonds;
    private int limit_diamond;
    private List<ExAidouRate> rate_list;
    private double present_rate;

    /**
     * 赠送比率
     *
     * @return
     */
    public double getPresent_rate() {
        return present_rate;
    }

    public void setPresent_rate(double present_rate) {
        this.present_rate = present_rate;
    }

    /**
     * 钻换爱豆（钻石数量）
     *
     * @return
     */
    public BigDecimal getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(BigDecimal diamonds) {
        this.diamonds = diamonds;
    }

    /**
     * 钻石起兑
     *
     * @return
     */
    public int getLimit_diamond() {
        return limit_diamond;
    }

    public void setLimit_diamond(int limit_diamond) {
        this.limit_diamond = limit_diamond;
    }

    public List<ExAidouRate> getRate_list() {
        return rate_list;
    }

    public void setRate_list(List<ExAidouRate> rate_list) {
        this.rate_list = rate_list;
    }

    /**
     * Binds this field to the JSON key diamond_info, while its getter and setter keep the
     * camel-case name.
     */
    @JSONField(name ="diamond_info")
    private String diamondInfo;

    public String getDiamondInfo() {
        return diamondInfo;
    }

    public void setDiamondInfo(String diamondInfo) {
        this.diamondInfo = diamondInfo;
    }
}
