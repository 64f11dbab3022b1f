/*
 * Pairs a list of CardItemNew with the int flag doIHaveCard. The COMPLETE_* constants repeat the
 * values declared in CardItemList. The list is stored by reference and has no default, so it stays
 * null until set.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 名片列表模型类
 *
 */
public class CardItemNewList implements Serializable{
    public static final int COMPLETE_UN = 0;  //未完成
    public static final int COMPLETE_ING = 1;  //完成中
    public static final int COMPLETE_SUCC = 2;  //完成

    private int doIHaveCard;
    private List<CardItemNew> list;

    public int getDoIHaveCard() {
        return doIHaveCard;
    }

    public void setDoIHaveCard(int doIHaveCard) {
        this.doIHaveCard = doIHaveCard;
    }

    public List<CardItemNew> getList() {
        return list;
    }

    public void setList(List<CardItemNew> list) {
        this.list = list;
    }
}
