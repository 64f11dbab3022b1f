/*
 * View contract for chat history: show or remove history entries, show a QAItem, an error or a
 * message, and report whether more history exists.
 */
package com.selvolio.needu.module.chat.ui;

import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.model.QAItem;

public interface ChatHistoryView {
    boolean hasMoreHistory();

    void removeHistory(BaseHistory baseHistory);

    void showError(String str);

    void showHistory(BaseHistory baseHistory);

    void showMessage(String str);

    void showQAItem(QAItem qAItem);
}
