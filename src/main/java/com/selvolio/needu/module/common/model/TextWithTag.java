package com.selvolio.needu.module.common.model;

import java.io.Serializable;

/**
 * Chat text carrying a tag (1 marks a punishment text), kept as the message's meta.
 */
public class TextWithTag implements Serializable {

    private String content;
    private int tag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
