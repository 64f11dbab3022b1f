package com.selvolio.needu.lib.im.model;

/**
 * An @ message, stored as JSON in the history meta.
 */
public class IMAtMeta {
    private String content;
    private String at;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }
}
