package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * A top group category with its child categories.
 */
public class GroupCategoryInfoNew implements ParentBean<GroupCategoryInfoNew.GroupCategoryChild> {
    private int type_id;
    private String name;
    private String icon_url;
    private List<GroupCategoryChild> childs;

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

    @Override
    public List<GroupCategoryChild> getChilds() {
        return childs;
    }

    @Override
    public void setChilds(List<GroupCategoryChild> childs) {
        this.childs = childs;
    }

    /**
     * A child category.
     */
    public static class GroupCategoryChild implements Serializable {
        private int type_id;
        private String name;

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
    }
}
