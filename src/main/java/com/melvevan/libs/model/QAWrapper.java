/*
 * Pairs one QAItem with a list of child QAItems in a serializable holder; both references are
 * stored and returned exactly as given, and each reads as null until it is set.
 */
package com.melvevan.libs.model;

import com.selvolio.needu.module.chat.model.QAItem;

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
