package com.selvolio.needu.module.chat.contract;

import android.content.Context;

import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.game.model.GameUC;

/**
 * Shared base for chat screens. Views expose their context and fragment, and presenters are told
 * when they are attached.
 */
public class ChatBaseContract {
    public interface BasePresenter extends LoadListener {
        void onAttach();
    }

    public interface View extends PresenterBinder<BasePresenter> {
        Context getContext();

        BaseFragment getFragment();

        void onBack();

        void showGame(GameUC game);

        /**
         * An error or status is shown as a code together with a message.
         */
        void showMessage(int code, String message);

        void onRefresh();
    }
}
