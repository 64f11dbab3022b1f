/*
 * Couples a lover-invite view with a listener that breaks a sweet-lover bond. The view redeclares
 * the context, loading and finish members it takes from BaseView, and adds onSweetLoverBroken for
 * the same user info type.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

/**
 * 恋人邀请
 */
public interface LoversInviteContract {
    interface LoversInviteView extends BaseView<Object> {
        @Override
        BaseActivity getMContext();

        @Override
        void hideLoading();

        @Override
        boolean isContextFinish();

        void onSweetLoverBroken(WELoversUserInfo userInfo);

        @Override
        void showLoading();

    }

    interface LoversInviteListener extends LoadListener {
        void breakSweetLover(WELoversUserInfo userInfo);

        void start();

        void destroy();
    }
}
