package com.selvolio.needu.lib.im.model;

/**
 * Face (emoji) message content, sent as a TIM face element.
 */
public class IMFace {
    private int index;
    private String faceKey;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFaceKey() {
        return faceKey;
    }

    public void setFaceKey(String faceKey) {
        this.faceKey = faceKey;
    }
}
