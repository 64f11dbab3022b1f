/*
 * Callback taking the clicked View and an int position identifying the item.
 */
package com.melvevan.libs.listener;

import android.view.View;

/**
 * view条目的点击
 *  标签的动作事件
 */
public interface OnViewItemClickListener {
    void onItemClick(View view, int position);
}
