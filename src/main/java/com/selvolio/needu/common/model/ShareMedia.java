package com.selvolio.needu.common.model;

import java.io.Serializable;

/**
 * A shared page sent in a chat: its title, text, icon and the url it opens.
 */
public class ShareMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String iconUrl;
    private String targetUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
