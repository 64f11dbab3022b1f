package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * One question or answer item; pid is the id of its parent question.
 */
public class QAItem implements Serializable {
    private int id;
    private int pid;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
