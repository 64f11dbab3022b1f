/*
 * Notified when the delete cell of an emoji page is tapped.
 */
package com.selvolio.needu.lib.emoji.callback;

public interface EmptyClickListener {
    void onEmptyClick();
}
