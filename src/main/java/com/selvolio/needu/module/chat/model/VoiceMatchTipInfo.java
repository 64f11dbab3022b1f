package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A tip shown in voice match.
 */
public class VoiceMatchTipInfo implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
