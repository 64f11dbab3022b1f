/*
 * Declares a presenter with start, stop, reset, history loading and score sending, and a view
 * bound through PresenterBinder<Object> that supplies the hosting Context, a MessageSender and an
 * IMTO target, toggles loading and reports whether it is finishing.
 */
package com.selvolio.needu.module.chat.contract;

import android.content.Context;

import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

public class ChatContract {
    public interface Presenter extends LoadListener {
        void onStart();

        void sendGameScore(String target);

        void loadHistoryMessages(String chatId,int size);

        void reset();

        void onStop();
    }

    public interface View2 extends PresenterBinder<Object> {
        Context getHostContext();

        void showLoading();

        void hideLoading();

        boolean isFinishing();

        MessageSender getSender();

        IMTO getTarget();


        boolean skipVerifyWhenGuest();
    }
}
