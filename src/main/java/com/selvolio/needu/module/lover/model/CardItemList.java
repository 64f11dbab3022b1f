/*
 * Wraps a list of CardItem together with an int completion status meant to take one of the
 * COMPLETE_* values, though nothing here checks it. The list is kept by reference and is null
 * until setCards runs.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 名片列表模型类
 *
 *
 */
@Deprecated
public class CardItemList implements Serializable{
    public static final int COMPLETE_UN = 0;  //未完成
    public static final int COMPLETE_ING = 1;  //完成中
    public static final int COMPLETE_SUCC = 2;  //完成

    /**
     * Returned exactly as stored, so changes a caller makes to this list are seen by every other
     * holder of this object.
     */
    private List<CardItem> cards;

    private int myCardIsCompleted;  //0, 未完成 1,  完成中  2， 完成

    public int getMyCardIsCompleted() {
        return myCardIsCompleted;
    }

    public void setMyCardIsCompleted(int myCardIsCompleted) {
        this.myCardIsCompleted = myCardIsCompleted;
    }

    public List<CardItem> getCards() {
        return cards;
    }

    public void setCards(List<CardItem> cards) {
        this.cards = cards;
    }
}
