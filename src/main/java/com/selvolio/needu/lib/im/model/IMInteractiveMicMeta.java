package com.selvolio.needu.lib.im.model;

/**
 * A mic link message, stored as JSON in the history meta.
 */
public class IMInteractiveMicMeta {
    private String sessionId;
    private String content;
    private int type;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
