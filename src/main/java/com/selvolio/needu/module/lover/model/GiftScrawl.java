package com.selvolio.needu.module.lover.model;

import android.graphics.Bitmap;

/**
 * One point of a scrawled gift: where it is drawn and the gift bitmap drawn there.
 */
public class GiftScrawl {

    private int x;
    private int y;
    private Bitmap scrawl;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Bitmap getScrawl() {
        return scrawl;
    }

    public void setScrawl(Bitmap scrawl) {
        this.scrawl = scrawl;
    }
}
