package com.selvolio.needu.module.common.helper;

/**
 * A verification-code prompt kept in CallbackRegistry under its page's name, so the page can close
 * it when it goes away.
 */
public interface VerCodeDialog {
    void dismissDialog();
}
