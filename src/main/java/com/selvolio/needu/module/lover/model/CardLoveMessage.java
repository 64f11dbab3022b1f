/*
 * Holds two CardItemNew objects, the from card and the to card of a card confession message. Both
 * are stored by reference and stay null until their setters run.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 *  卡牌表白消息实体模型
 *
 *
 */
public class CardLoveMessage implements Serializable{

    private CardItemNew fromCard;
    private CardItemNew toCard;

    public CardItemNew getFromCard() {
        return fromCard;
    }

    public void setFromCard(CardItemNew fromCard) {
        this.fromCard = fromCard;
    }

    public CardItemNew getToCard() {
        return toCard;
    }

    public void setToCard(CardItemNew toCard) {
        this.toCard = toCard;
    }
}
