package com.selvolio.needu.module.user.model;

import java.io.Serializable;

/**
 * 国家/地区区号，ext 是国家名拼音首字母，用于索引分组
 */
public class CountryCode implements Serializable {
    private String country;  // 国家名
    private String areaCode;  // 区号
    private String ext;  // 索引字母

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
