/*
 * Click callback that reports the clicked view, its item position and a caller-defined click type.
 */
package com.selvolio.needu.module.common.listener;

import android.view.View;

public interface ViewClickListener {
    
    public void onViewClick(View view, int position, int clickType);
    
}
