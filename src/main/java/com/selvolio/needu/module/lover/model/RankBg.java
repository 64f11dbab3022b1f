/*
 * Pairs a leaderboard header background image path with the level it belongs to. Both are Strings
 * returned exactly as stored, so either may be null.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * 排行榜顶部背景
 *
 */
public class RankBg implements Serializable {
    //  bg_name	String	  图片路径
    //  level_id	String	  相对应的等级
    private String bg_name;

    private String level_id;

    public String getBg_name() {
        return bg_name;
    }

    public void setBg_name(String bg_name) {
        this.bg_name = bg_name;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }
}
