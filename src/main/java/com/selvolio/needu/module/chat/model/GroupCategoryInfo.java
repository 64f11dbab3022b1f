package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A group category with its parent.
 */
public class GroupCategoryInfo implements Serializable {
    private int type_id;
    private String name;
    private String icon_url;
    private String parent_name;

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }
}
