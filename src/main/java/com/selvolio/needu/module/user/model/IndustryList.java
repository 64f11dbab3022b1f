package com.selvolio.needu.module.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * 行业及其职业列表
 */
public class IndustryList implements Serializable {
    private int industry_id;
    private String industry_name;
    private List<IndustryInfo> data;

    public int getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(int industry_id) {
        this.industry_id = industry_id;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public List<IndustryInfo> getData() {
        return data;
    }

    public void setData(List<IndustryInfo> data) {
        this.data = data;
    }
}
