/*
 * Serializable holder for a text, an int useGift value and an optional VGift, each with a getter
 * and setter.
 */
package com.selvolio.needu.lib.im.model;

import com.selvolio.needu.module.lover.model.VGift;

import java.io.Serializable;

public class IMQLineMsg implements Serializable{

    private String content;
    private int useGift;
    private VGift vGift;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public VGift getvGift() {
        return vGift;
    }

    public void setvGift(VGift vGift) {
        this.vGift = vGift;
    }

    public int getUseGift() {
        return useGift;
    }

    public void setUseGift(int useGift) {
        this.useGift = useGift;
    }
}
