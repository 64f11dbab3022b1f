/*
 * Listener for clicks and long clicks on an item, given its view and position.
 */
package com.selvolio.needu.lib.emoji.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
