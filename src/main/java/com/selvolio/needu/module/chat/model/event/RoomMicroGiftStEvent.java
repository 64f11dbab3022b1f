/*
 * Holds a single integer gift state. With no constructor, it reads as 0 until setGiftSt is called.
 */
package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 打开送麦礼物界面
 **/
public class RoomMicroGiftStEvent implements Serializable {

    private int giftSt;

    public int getGiftSt() {
        return giftSt;
    }

    public void setGiftSt(int giftSt) {
        this.giftSt = giftSt;
    }
}
