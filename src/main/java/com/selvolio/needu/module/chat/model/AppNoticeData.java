/*
 * Serializable holder for a notice's text and the URL it jumps to, with plain getters and setters.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

public class AppNoticeData implements Serializable {
    private String notice_content;
    private String notice_jump_url;

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getNotice_jump_url() {
        return notice_jump_url;
    }

    public void setNotice_jump_url(String notice_jump_url) {
        this.notice_jump_url = notice_jump_url;
    }
}
