/*
 * Serializable ranking entry with a name, a numeric id and a list of image strings. The accessor
 * names keep the underscores of the fields, as in getTop_name.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * <h3>Description:</h3>
 * 排行的实体信息。<br>
 */

public class RoomTop implements Serializable {

    /**
     * 排行榜名称
     */
    private String top_name;
    /**
     * Defaults to 0 until set.
     */
    private int top_id;

    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<String> img_list;

    public String getTop_name() {
        return top_name;
    }

    public void setTop_name(String top_name) {
        this.top_name = top_name;
    }

    public int getTop_id() {
        return top_id;
    }

    public void setTop_id(int top_id) {
        this.top_id = top_id;
    }

    public List<String> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<String> img_list) {
        this.img_list = img_list;
    }
}
