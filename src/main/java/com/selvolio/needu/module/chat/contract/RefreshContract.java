/*
 * A BaseView that can also be told to reload its content.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;

/**
 * 刷新
 */
public interface RefreshContract<T> extends BaseView<T> {

    void reload();
}
