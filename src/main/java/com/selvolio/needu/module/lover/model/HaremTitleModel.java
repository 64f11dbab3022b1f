/*
 * Holds one title record as six plain fields with getters and setters. It is Serializable but
 * declares no serialVersionUID, so the default computed id changes whenever fields are added or
 * removed. toString renders the object as JSON through fastjson, which reads the public getters,
 * so the keys follow the getter names, such as mt_id and count.
 */
package com.selvolio.needu.module.lover.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 后宫titleModel
 *
 */
public class HaremTitleModel implements Serializable {

    private int mt_id;

    private int mt_sex;

    private String mt_name;

    private String mt_level;

    private int mt_index;

    private int count;


    public int getMt_id() {
        return mt_id;
    }

    public void setMt_id(int mt_id) {
        this.mt_id = mt_id;
    }

    public int getMt_sex() {
        return mt_sex;
    }

    public void setMt_sex(int mt_sex) {
        this.mt_sex = mt_sex;
    }

    public String getMt_name() {
        return mt_name;
    }

    public void setMt_name(String mt_name) {
        this.mt_name = mt_name;
    }

    public String getMt_level() {
        return mt_level;
    }

    public void setMt_level(String mt_level) {
        this.mt_level = mt_level;
    }

    public int getMt_index() {
        return mt_index;
    }

    public void setMt_index(int mt_index) {
        this.mt_index = mt_index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
