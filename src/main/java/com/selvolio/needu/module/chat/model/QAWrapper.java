/*
 * Pairs one QAItem with a list of child QAItems, a parent entry and its nested items. It is a
 * plain holder with no null handling.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

public class QAWrapper implements Serializable {
    private QAItem item;

    private List<QAItem> itemChilds;

    public QAItem getItem() {
        return item;
    }

    public void setItem(QAItem item) {
        this.item = item;
    }

    public List<QAItem> getItemChilds() {
        return itemChilds;
    }

    public void setItemChilds(List<QAItem> itemChilds) {
        this.itemChilds = itemChilds;
    }

}
