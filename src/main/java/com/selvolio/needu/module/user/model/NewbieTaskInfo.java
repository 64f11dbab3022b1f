/*
 * Serializable newbie task holding task and td ids, a description, a detail URL and a completion
 * flag. The description and URL getters pass through StringHelper.nullToEmpty, and the int fields
 * read 0 until set.
 */
package com.selvolio.needu.module.user.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

/**
 * 新手任务
 */
public class NewbieTaskInfo implements Serializable {

    private  int task_id;
    private int td_id;
    private String description;
    private String detail_url;
    /**
     * The flag is an int rather than a boolean, and nothing here limits its values.
     */
    private int isCompleted;//是否已完成
    /**
     * This is the only constructor, so fields stay at their defaults until the setters fill them.
     */
    public NewbieTaskInfo(){}

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getTd_id() {
        return td_id;
    }

    public void setTd_id(int td_id) {
        this.td_id = td_id;
    }

    public String getDescription() {
        return StringHelper.nullToEmpty(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail_url() {
        return StringHelper.nullToEmpty(detail_url);
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }
}
