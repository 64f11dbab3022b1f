package com.selvolio.needu.module.common.listener;

import android.view.View;

/**
 * Reports a tap on a list row's button with the row position.
 */
public interface ItemClickCallback {
    void onItemClickCallback(View view, Integer position);
}
