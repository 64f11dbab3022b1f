package com.selvolio.needu.module.bbs.model;

import android.view.View;

import java.io.Serializable;

/**
 * 漫画上的一个配音按钮：按创建时间区分，带 1 起的序号和在画面上的位置
 */
public class ComicVoiceButton implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long timestamp = System.currentTimeMillis();
    private transient View view;
    private int index;
    private float x;
    private float y;

    public ComicVoiceButton(View view) {
        this.view = view;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public View getView() {
        return view;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Keeps the position and moves the button's view there.
     */
    public void setXY(float x, float y) {
        this.x = x;
        this.y = y;
        if (view != null) {
            view.setX(x);
            view.setY(y);
        }
    }
}
