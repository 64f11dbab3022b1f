package com.selvolio.needu.module.common.listener;

import android.view.View;

/**
 * 
 * @Description 单项点击监听
 *
 */
public interface ItemClickListener {
    
    /**
     * 单击回调接口
     */
    public void onItemClickCallback(View view, int position);
    
}
