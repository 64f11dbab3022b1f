package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;

/**
 * 附近的地点：名称、地址，以及在选择列表里是否选中
 */
public class Place implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String address;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
