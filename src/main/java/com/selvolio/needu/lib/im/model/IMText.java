package com.selvolio.needu.lib.im.model;

/**
 * Text message content, sent as a TIM text element.
 */
public class IMText {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
