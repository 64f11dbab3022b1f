/*
 * Serializable wrapper that pairs a list of CardItem with an int completion status. Both values
 * pass through the getters and setters unchanged, and the list reference is neither copied nor
 * checked for null.
 */
package com.melvevan.libs.model;

import java.io.Serializable;
import java.util.List;

public class CardItemList implements Serializable {

    /** 未完成 */
    public static final int COMPLETE_UN = 0;
    /**
     * 进行中
     */
    public final static int COMPLETE_ING = 1;
    /** 完成 */
    public static final int COMPLETE_SUCC = 2;

    /**
     * The expected values are COMPLETE_UN, COMPLETE_ING and COMPLETE_SUCC, but the setter accepts
     * any int.
     */
    private int myCardIsCompleted;// 0 未完成 1 进行中 2已完成攻略
    private List<CardItem> cards;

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
