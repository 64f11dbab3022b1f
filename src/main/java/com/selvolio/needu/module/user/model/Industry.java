package com.selvolio.needu.module.user.model;

import java.io.Serializable;

/**
 * 行业
 */
public class Industry implements Serializable {
    private Integer id;
    private String industryName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }
}
