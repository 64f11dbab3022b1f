/*
 * Callback with one no-argument method, invoked to signal a dismissal.
 */
package com.selvolio.needu.module.chat.callback;

public interface DismissListener {
    void onDismiss();
}
