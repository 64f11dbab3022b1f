/*
 * Base contract that several chat contracts in this package extend: a startable presenter, and a
 * view that exposes its context, itself as a BaseFragment and a refresh hook.
 */
package com.selvolio.needu.module.chat.contract;

import android.content.Context;

import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.PresenterBinder;

public class ChatBaseContract {
    public interface BasePresenter {
        void start();
    }

    public interface View extends PresenterBinder<BasePresenter> {
        Context getContext();

        BaseFragment asBaseFragment();

        void onRefresh();
    }
}
